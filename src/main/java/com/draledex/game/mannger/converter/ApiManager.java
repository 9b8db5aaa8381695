/*
 * Retrofit asks the factory once for each declared call type, and isEnvelope decides at that point
 * whether replies of that type get the result_code check. Each reply then goes through convert:
 * the body is read and closed, an empty or JSON-null reply is dropped, the envelope is checked,
 * and the parsed tree is handed to Gson. On failure, toErrResponse copies the details into an
 * ErrResponseEntity. It uses asText so that a code sent as a number compares the same as one sent
 * as a string.
 */
package com.draledex.game.mannger.converter;

import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.entity.BaseEntitys;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.mannger.net.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter for the game API. The request body is an okhttp3.RequestBody already built
 * as JSON (AppUtils.buildJsonBody...) and goes out as it is. A reply is the envelope
 * {result_code, response_num, message, result_json}: for BaseEntity results a result_code other
 * than "0" becomes an ApiException carrying the code, the message and the unparsed result_json;
 * otherwise the reply is read with Gson into the declared type. Results declared without the
 * envelope (PingResponse, IpaResponse, Root) are read whole. An empty reply gives a null item,
 * which BaseRequest passes to onEmpty.
 */
public class ApiManager extends Converter.Factory {

    /** The result_code of a handled request. */
    public static final String SUCCESS_CODE = "0";

    private final Gson gson;

    private ApiManager(Gson gson) {
        this.gson = gson;
    }

    /**
     * Each call builds a new factory with its own default Gson.
     */
    public static ApiManager create() {
        return new ApiManager(new Gson());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only a body already declared as RequestBody is handled, and it is passed through
        // untouched. Returning null for any other type lets Retrofit try the next converter
        // factory.
        if (type == RequestBody.class) {
            return new Converter<RequestBody, RequestBody>() {
                @Override
                public RequestBody convert(RequestBody value) {
                    return value;
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        final boolean envelope = isEnvelope(type);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String text;
                try {
                    text = value.string();
                } finally {
                    // Closing in finally releases the response even when reading it throws.
                    value.close();
                }
                // A body of only whitespace counts as empty, the same as a JSON null below.
                if (text == null || text.trim().length() == 0) {
                    return null;
                }
                // Malformed JSON throws Gson's JsonSyntaxException out of convert, before any code
                // check runs.
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonNull()) {
                    return null;
                }
                // Only envelope types that arrive as a JSON object are checked. A type such as
                // PingResponse goes straight to Gson even when its reply carries a result_code.
                if (envelope && json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    String code = asText(object.get("result_code"));
                    // Example: result_code 0 sent as a number reads as "0" through asText and
                    // passes. "-53", a missing code (null) or any other value throws.
                    if (!SUCCESS_CODE.equals(code)) {
                        throw new ApiException(toErrResponse(object, code));
                    }
                }
                // The parsed tree is bound to the full declared type, generic arguments included,
                // e.g. BaseEntity<VideosBean>.
                return gson.fromJson(json, type);
            }
        };
    }

    private static boolean isEnvelope(Type type) {
        // For BaseEntity<VideosBean> the raw type BaseEntity matches. A subclass of BaseEntity
        // does not, because the test is ==.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return raw == BaseEntity.class || raw == BaseEntitys.class;
    }

    private static ErrResponseEntity toErrResponse(JsonObject object, String code) {
        ErrResponseEntity err = new ErrResponseEntity();
        err.result_code = code;
        err.response_num = asText(object.get("response_num"));
        err.message = asText(object.get("message"));
        JsonElement result = object.get("result_json");
        if (result != null && !result.isJsonNull()) {
            err.result_json = result;
            // Example: result_json "123" gives the raw text 123 without quotes. An object or array
            // is kept as its JSON text, e.g. ["a","b"].
            err.result_json_not_resolve = result.isJsonPrimitive() ? result.getAsString() : result.toString();
            if (result.isJsonArray()) {
                JsonArray array = result.getAsJsonArray();
                for (JsonElement item : array) {
                    // Example: ["x",5,{"k":1}] gives list entries x, 5 and {"k":1}.
                    err.list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
            }
        }
        return err;
    }

    private static String asText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A primitive gives its string form (5 becomes "5", true becomes "true"); an object or
        // array gives its JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
