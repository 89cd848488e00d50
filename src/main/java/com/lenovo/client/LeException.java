/*
 * A checked exception with a message only; setData throws it for an empty package name.
 */
package com.lenovo.client;

public class LeException extends Exception{
    private static final long serialVersionUID = -2265531403658630979L;

    public LeException(String detailMessage) {
        super(detailMessage);
    }

    

}
