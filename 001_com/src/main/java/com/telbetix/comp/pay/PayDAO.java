/*
 * Serializable data-access contract for Pay components, adding IPN notification handling and the
 * key that names the PayPal configuration resource.
 */
package com.telbetix.comp.pay;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pay.Pay;

import java.io.IOException;
import java.io.Serializable;

public interface PayDAO extends Serializable, ComponentDAO<Pay> {
	public static final String PAYPAL_CONF = "paypalConf";

	void notifyIPN(final String message) throws IOException;
}
