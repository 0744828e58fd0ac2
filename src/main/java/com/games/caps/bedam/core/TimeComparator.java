/*
 * Orders ImageRequest objects by ascending startTime, so the request due soonest comes first.
 * signum turns the long difference into -1, 0 or 1 before the int cast, which keeps the sign
 * correct for large gaps.
 */
package com.games.caps.bedam.core;

import java.util.Comparator;

class TimeComparator implements Comparator
{
	final FunctionService service;
	TimeComparator(FunctionService service)
	{
		this.service = service;
	}
	public int compareTime(ImageRequest arg0,
			ImageRequest arg1)
	{
		return (int) Math.signum(arg0.startTime-arg1.startTime);
	}
	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareTime((ImageRequest) arg0, (ImageRequest) arg1);
	}
}
