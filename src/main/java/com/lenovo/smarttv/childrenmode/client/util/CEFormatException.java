/*
 * Checked IOException subtype that carries a caller-supplied message and adds no fields or
 * behavior.
 */
package com.lenovo.smarttv.childrenmode.client.util;

import java.io.IOException;

/**
 *
 * Exception for mal-formated CE file
 */

public class CEFormatException extends IOException
{

	private static final long serialVersionUID = 912296532673010856L;

	public CEFormatException(String paramString)
    {
        super(paramString);
    }
}
