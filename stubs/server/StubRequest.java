package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One API request as the stub server reads it: the query string and the body, whether form
 * (application/x-www-form-urlencoded), JSON or multipart/form-data, flattened into named text
 * fields, plus the uploaded files of a multipart body.
 */
final class StubRequest {

    /** A file part of a multipart body. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The host and port the client addressed, used to build URLs back to this server. */
    final String host;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();

    private StubRequest(String host) {
        this.host = host;
    }

    /**
     * Reads the query string and the whole body of the exchange.
     *
     * @param fallbackHost host:port used when the request carries no Host header
     */
    static StubRequest read(HttpExchange exchange, String fallbackHost) throws IOException, StubApiServer.ApiError {
        String host = exchange.getRequestHeaders().getFirst("Host");
        StubRequest request = new StubRequest(host == null || host.isEmpty() ? fallbackHost : host);
        request.readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (!boundary.find()) {
                throw new StubApiServer.ApiError(400, "The multipart body has no boundary");
            }
            request.readMultipart(body, boundary.group(1));
        } else if (type.contains("json")) {
            request.readJson(new String(body, StandardCharsets.UTF_8));
        } else {
            request.readForm(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    /**
     * The text of a field, or null when it is absent. The app sends a missing value through
     * Kotlin's toString() as the text "null" (createTextPart(userId.toString())), so that counts
     * as absent too.
     */
    String text(String name) {
        String value = fields.get(name);
        return value == null || value.equals("null") ? null : value;
    }

    /** A whole number field, or null when it is absent or empty; "5.0" reads as 5. */
    Integer number(String name) throws StubApiServer.ApiError {
        String value = text(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            double number = Double.parseDouble(value.trim());
            if (number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE) {
                return (int) number;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new StubApiServer.ApiError(400, name + " must be a whole number, not \"" + value + "\"");
    }

    /** The first uploaded file (the app sends it as the part named "files"), or null. */
    Upload file() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Takes the top-level members of a JSON object; null members are left out, nested values
     * (such as a talents array) are kept as their JSON text.
     */
    private void readJson(String json) throws StubApiServer.ApiError {
        if (json.trim().isEmpty()) {
            return;
        }
        JsonElement root;
        try {
            root = new JsonParser().parse(json);
        } catch (JsonSyntaxException e) {
            throw new StubApiServer.ApiError(400, "The request body is not valid JSON");
        }
        if (!root.isJsonObject()) {
            throw new StubApiServer.ApiError(400, "The request body must be a JSON object");
        }
        for (Map.Entry<String, JsonElement> member : ((JsonObject) root).entrySet()) {
            JsonElement value = member.getValue();
            if (!value.isJsonNull()) {
                fields.put(member.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
    }

    /**
     * Splits the body at each "--boundary" line; a part whose Content-Disposition names a filename
     * is a file, any other part a text field.
     */
    private void readMultipart(byte[] body, String boundary) {
        // ISO-8859-1 maps every byte to one char, so string positions are byte positions.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int position = all.indexOf(delimiter);
        while (position >= 0 && !all.startsWith("--", position + delimiter.length())) {
            int headersStart = all.indexOf("\r\n", position) + 2;
            int headersEnd = all.indexOf("\r\n\r\n", headersStart);
            int next = all.indexOf("\r\n" + delimiter, headersStart);
            if (headersStart < 2 || headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(all.substring(headersStart, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, Math.min(headersEnd + 4, next), next);
            String name = headerParameter(headers, "name");
            String fileName = headerParameter(headers, "filename");
            if (name != null && fileName != null) {
                Matcher type = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(headers);
                files.put(name, new Upload(fileName, type.find() ? type.group(1).trim() : null, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            position = next + 2;
        }
    }

    /**
     * A quoted parameter of the Content-Disposition header; the leading ";" keeps name from
     * matching inside filename.
     */
    private static String headerParameter(String headers, String parameter) {
        Matcher matcher = Pattern.compile("(?i);\\s*" + parameter + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
