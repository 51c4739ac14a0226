package com.galrovio.base;

import java.io.Serializable;

/**
 * The log entry of a message. Serializable, because it sits in Messages, which the preferences
 * store. No caller reads its fields.
 */
public class MessageLog implements Serializable {
	private static final long serialVersionUID = 1L;
}
