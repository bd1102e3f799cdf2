/*
 * Loads the province and city tree from the asset file file/country.json with a Jackson streaming
 * parser, returning one Province per top-level array element.
 */
package de.selririx.utils.country;

import android.content.Context;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市工具类
 */
public class CountryUtils {

	/**
	 * 从assets加载省市数据
	 * 
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static List<Province> loadProvinces(Context context)
			throws IOException {

		JsonFactory jsonFactory = new JsonFactory();
		JsonParser jp = jsonFactory.createParser(context.getAssets().open(
				"file/country.json"));
		try {
		List<Province> rv = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return rv;
		}

		rv = new ArrayList<Province>();
		// The first nextToken yields START_ARRAY, and Province.parse then steps past the first
		// object's START_OBJECT itself; later rounds land on each START_OBJECT directly.
		while (jp.nextToken() != JsonToken.END_ARRAY) {
			Province province = Province.parse(jp);
			rv.add(province);
			jp.skipChildren();
		}
		return rv;
		} finally {
			// Closing the parser in finally runs on both return and exception.
			jp.close();
		}
	}

}
