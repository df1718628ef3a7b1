package unnamed;

/**
 * One overload per manager type; the static type of the first argument picks which runs.
 */
public interface MessageHandler<T> {
	public void handle(ThrottledSender aemngr, T msgObj);
	public void handle(ErrorReportSender reConfigMngr, T msgObj);
	public void handle(RegistrationContext dmMngr, T msgObj);
}
