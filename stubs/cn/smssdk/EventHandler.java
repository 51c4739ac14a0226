/*
 * Stand-in for the SMSSDK verification-code SDK (cn.smssdk): the handler SMSSDK calls after each
 * event, from its worker thread.
 */
package cn.smssdk;

public class EventHandler {

	public EventHandler() {
	}

	/**
	 * @param event  the event, e.g. SMSSDK.EVENT_GET_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   null on success; the Throwable on error
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
