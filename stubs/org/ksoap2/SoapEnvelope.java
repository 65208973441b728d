package org.ksoap2;

/**
 * Stand-in for ksoap2-android's SoapEnvelope, which no reachable registry serves: the SOAP version
 * of a request.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	protected final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
