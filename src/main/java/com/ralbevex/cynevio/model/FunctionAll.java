/*
 * An empty serializable subclass of BaseModel, adding no fields or methods.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class FunctionAll extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
