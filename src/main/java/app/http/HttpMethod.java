package app.http;

/**
 * The constructor keeps no field, so name() is the only source of the method string.
 */
public enum HttpMethod {
    /** http GET method。 */
    GET("GET"),
    /** http POST method。 */
    POST("POST");

    HttpMethod(String value) {

    }

}
