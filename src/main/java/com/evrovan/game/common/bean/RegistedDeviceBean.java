/*
 * Serializable pair of device id and seq, both defaulting to empty strings.
 */
package com.evrovan.game.common.bean;

import java.io.Serializable;

public class RegistedDeviceBean implements Serializable{
	public String deviceId = "";
	public String seq = "";
}
