/*
 * Declares the class-period endpoints under /class/period. Check-in and check-out are POSTs that
 * return nothing and may throw BusException, while list is a GET that returns a
 * ClassPeriodListResponse and declares no checked exception.
 */
package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.api.tchr.request.CheckoutRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(value="/class/period")
public interface ITchrClassPeriod {
	
	@RequestMapping(value="/checkin", method=RequestMethod.POST)
	void checkin(CheckinRequest checkinRequest) throws BusException;
	
	/**
	 * Checkout takes a request type from this tchr package, while checkin and list take types from
	 * the common request package.
	 */
	@RequestMapping(value="/checkout", method=RequestMethod.POST)
	void checkout(CheckoutRequest checkoutRequest) throws BusException;
	
	@RequestMapping(value="/list", method=RequestMethod.GET)
	ClassPeriodListResponse list(ClassPeriodListRequest request);

}
