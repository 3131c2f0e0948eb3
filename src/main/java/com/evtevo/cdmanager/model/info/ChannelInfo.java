/*
 * Serializable pair of a channel value and its name.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
	public String channel;
	public String channelName;
}
