/*
 * Status under "STATUS", message under "MSG", success "1"; the empty data key maps the whole
 * response.
 */
package com.brinevik.url.handler;

public class DefaultResponseKeys implements ResponseHandler.ResponseKeys {

	@Override
	public String getStatusKey() {
		return "STATUS";
	}

	@Override
	public String getMessageKey() {
		return "MSG";
	}

	@Override
	public String getDataKey() {
		return "";
	}

	@Override
	public String getSuccessCode() {
		return "1";
	}
}
