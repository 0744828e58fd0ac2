/*
 * A Binder that holds a FunctionService reference, so a bound client can reach the service object.
 */
package com.games.caps.bedam.core;

import android.os.Binder;

public class ServiceBinder extends Binder
{

	final FunctionService service;
	public ServiceBinder(FunctionService service)
	{
		super();
		this.service = service;
	}


}
