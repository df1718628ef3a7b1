package unnamed;

/**
 * One overload per manager type; the static type of the first argument picks which runs.
 */
public interface MessageHandler {
	public void handle(ThrottledSender aemngr, Object msgObj);
	public void handle(ErrorReportSender reConfigMngr, Object msgObj);
	public void handle(RegistrationContext dmMngr, Object msgObj);
}
