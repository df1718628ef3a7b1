package unnamed;

/**
 * One overload per host layer; the static type of the first argument picks which runs.
 */
public interface MessageHandler<T> {
	public void handle(ThrottledSender host, T message);
	public void handle(ErrorReportSender sender, T message);
	public void handle(RegistrationContext registration, T message);
}
