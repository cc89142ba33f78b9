/*
 * Stand-in for com.edm.internal.model.OdppJanusResponse of the maker's internal library,
 * which no registry serves: written from its callers in main.castor_1100.
 */
package com.edm.internal.model;

public class OdppJanusResponse {

	private final Object data;

	public OdppJanusResponse(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
