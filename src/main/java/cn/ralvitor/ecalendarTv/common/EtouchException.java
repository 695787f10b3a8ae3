/*
 * Three checked exception types, each passing a message and a cause to Exception; they carry
 * nothing else, so they can be told apart only by catching each type.
 */
package cn.ralvitor.ecalendarTv.common;

public class EtouchException {
	public static class NetworkException extends Exception {
		public NetworkException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}
	public static class SdcardException extends Exception {
		public SdcardException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}
	public static class UnknownException extends Exception {
		public UnknownException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}
}
