package com.lenovo.client;

import java.io.Serializable;

/**
 * Base of the app store's entities, which are kept and passed as serialized objects.
 */
public abstract class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
