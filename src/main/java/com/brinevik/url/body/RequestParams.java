/*
 * Collects request parameters in a map and renders them as a body chosen by an integer format: 0
 * gives JSON through Gson, 1 gives a percent-encoded form string, and any other value gives an
 * empty body and a null content type. Every constructor goes through the map constructor, which
 * also merges in the pairs from the static default provider, so setDefaultProvider must run before
 * instances are built for its pairs to appear.
 */
package com.brinevik.url.body;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 网络请求参数管理器 \默认使用json格式
 */
public class RequestParams implements RequestBody {

	/**
	 * The map constructor uses the given map as is, so addParam and the merged defaults write into
	 * the caller's map.
	 */
	protected Map<String, Object> params;
	protected int format;
	/**
	 * All instances share this provider, and it is read once during each construction.
	 */
	protected static ParamsProvider defaultProvider;

	public RequestParams(int format) {
		this(format, new HashMap<String, Object>());
	}

	public RequestParams(int format, Map<String, Object> params) {
		this.setFormat(format);
		this.params = params;
		// This runs after the map is assigned, and putAll overwrites, so a default with the same
		// key replaces a value that was passed in.
		applyDefaults();
	}

	private static HashMap<String, Object> parseJsonMap(String json) {
		try {
			Type t = new TypeToken<HashMap<String, Object>>() {
			}.getType();
			JsonDeserializer<HashMap<String, Object>> deserializer = new JsonDeserializer<HashMap<String, Object>>() {
				// Keeps each top-level value as its JsonElement instead of converting it, so
				// nested objects and arrays stay as trees.
				public HashMap<String, Object> toHashMap(JsonElement je, Type t, JsonDeserializationContext ctx) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					JsonObject jsonObject = je.getAsJsonObject();
					for (Entry<String, JsonElement> entry : jsonObject.entrySet()) {
						hashMap.put(entry.getKey(), entry.getValue());
					}
					return hashMap;
				}

				@Override
				public HashMap<String, Object> deserialize(JsonElement je, Type t, JsonDeserializationContext ctx) {
					return toHashMap(je, t, ctx);
				}
			};
			Gson gson = new GsonBuilder().registerTypeAdapter(t, deserializer).create();
			HashMap<String, Object> params = gson.fromJson(json, t);
			// An empty or blank text parses to null: no parameters
			return params == null ? new HashMap<String, Object>() : params;
		} catch (Exception e) {
			// Any failure ends here, including text that is a JSON array or primitive instead of
			// an object.
			throw new IllegalArgumentException("参数必须为json格式");
		}
	}

	/**
	 * 格式为json的参数输入
	 * 
	 * @param param
	 */
	public RequestParams(String param) {
		// Text input always starts in JSON format, but setFormat can still switch it to form
		// format.
		this(0, parseJsonMap(param));
	}

	/**
	 * 为参数管理器指定一个默认提供器
	 */
	public interface ParamsProvider {
		/**
		 * 提供默认的参数键值对
		 * 
		 * @return
		 */
		Map<String, Object> provideParams();
	}

	public static void setDefaultProvider(ParamsProvider provider) {
		defaultProvider = provider;
	}

	private void applyDefaults() {
		if (defaultProvider != null) {
			Map<String, Object> defaults = defaultProvider.provideParams();
			if (defaults != null) {
				params.putAll(defaults);
			}
		}
	}

	public int getFormat() {
		return format;
	}

	/**
	 * 指定格式类型
	 * 
	 * @param format
	 */
	public void setFormat(int format) {
		this.format = format;
	}

	/**
	 * 添加数据
	 * 
	 * @param name
	 *            标识
	 * @param value
	 *            数据值 简单对象使用toString
	 */
	@Override
	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	/**
	 * 获取请求类型
	 * 
	 * @return
	 */
	@Override
	public String getContentType() {
		switch (getFormat()) {
		case 0:
			return "application/json";
		case 1:
			return "application/x-www-form-urlencoded";
		default:
			return null;
		}
	}

	/**
	 * 获取Body中的字符串内容
	 * 
	 * @return
	 */
	@Override
	public String getBodyString() {
		String value = "";
		StringBuilder jsonStr = new StringBuilder();
		// In form format an empty map yields "", while JSON format renders an empty map as "{}".
		if (format == 1) {
			int size = params.size();
			if (size > 0) {
				Set<Entry<String, Object>> entry = params.entrySet();
				Iterator<Entry<String, Object>> iterator = entry.iterator();
				while (iterator.hasNext()) {
					Entry<String, Object> element = iterator.next();
					// Keys and values (toString()) are percent-encoded; a=1 and b="x&y" give
					// "a=1&b=x%26y". The order follows the map, which a HashMap does not fix.
					if (jsonStr.length() > 0) {
						jsonStr.append("&");
					}
					jsonStr.append(Uri.encode(element.getKey()));
					jsonStr.append("=");
					// String.valueOf turns a null value into "null". A JsonElement from parsed
					// text becomes its JSON text, so a parsed string x is sent with its quotes.
					jsonStr.append(Uri.encode(String.valueOf(element.getValue())));
				}
			} else {
				return value;
			}
		} else if (format == 0) {
			Gson gson = new Gson();
			jsonStr.append(gson.toJson(params));
		} else {
			return value;
		}
		value = jsonStr.toString();
		return value;
	}
}
