/*
 * Notified by a channel when its initialization has succeeded.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {

	public void onInitSuccess();
}
