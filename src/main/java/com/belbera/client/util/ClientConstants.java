/*
 * Holds mutable static client settings, such as the charset and response timeout; each starts as
 * null or zero until assigned elsewhere.
 */
package com.belbera.client.util;

public class ClientConstants {

	public static String encoding = null;
	public static String gatewayAddress = null;
	public static int gatewayPort = 0; 
	
	public static long heartbeatTime = 0;
	public static int connTimeout = 0;
	public static int reconnTimes = 0;
	
	public static long responseTimeout = 0;

	public static int responseWorker = 0;
	public static int receiveBuffer = 0;
	public static int sendBuffer = 0;
	

	
	
}
