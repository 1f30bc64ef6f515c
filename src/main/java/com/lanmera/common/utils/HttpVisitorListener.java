/*
 * Receives HttpGetVisitor's outcome on the main thread: the body, or onCancelled on failure.
 */
package com.lanmera.common.utils;

public interface HttpVisitorListener {

	public void onResponse(String response);

	public void onCancelled();
}
