package com.lenovo.smarttv.childrenmode.client.util;

import java.io.IOException;

/**
 * Checked IOException subtype with only a no-argument constructor, so it carries no message.
 */
public class CEStreamExhausted extends IOException
{
	private static final long serialVersionUID = -5788830229942598079L;

	public CEStreamExhausted()
    {
    }
}
