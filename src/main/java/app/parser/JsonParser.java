/*
 * Base for parsers that turn a JSON string into a value of type T.
 */
package app.parser;

import org.json.JSONException;

/**
 *
 * 封装解析器
 */
public abstract class JsonParser<T> {
    abstract public T parse(String json) throws JSONException;
}
