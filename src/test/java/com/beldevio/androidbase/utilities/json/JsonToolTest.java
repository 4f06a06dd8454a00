/*
 * Checks JsonTool's slash-separated node paths on one nested JSON document. fromJson maps the node
 * at a path onto a class, getStringFromJson reads a leaf value, and expectKeyForValue compares a
 * node's fields with expected values. The failure cases show which misses give null or false
 * instead of throwing.
 */
package com.beldevio.androidbase.utilities.json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.*;

/**
 * Job 16: JsonTool's node paths.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonToolTest {

    /**
     * Three levels: code at the top, then data, then user, which holds a string and a number.
     */
    private static final String JSON = "{\"code\":1000,\"data\":{\"user\":{\"name\":\"Ann\",\"age\":3}}}";

    /** fromJson reads the node at a path of one or several levels; a bad path or bad JSON gives null. */
    @Test
    public void fromJsonFollowsTheNodePath() {
        Map<?, ?> data = JsonTool.fromJson(JSON, Map.class, "data");
        assertTrue(data.get("user") instanceof Map);
        Map<?, ?> user = JsonTool.fromJson(JSON, Map.class, "data/user");
        assertEquals("Ann", user.get("name"));
        // An empty path maps the whole document, and the number comes back as the double 1000.0,
        // not the int 1000.
        assertEquals(1000.0, JsonTool.fromJson(JSON, Map.class, "").get("code"));

        assertNull(JsonTool.fromJson(JSON, Map.class, "none"));
        assertNull(JsonTool.fromJson(JSON, Map.class, "data/none/user"));
        assertNull(JsonTool.fromJson("{bad", Map.class));
        // The path ends at a string, not an object, so it cannot map to a Map and gives null.
        assertNull(JsonTool.fromJson(JSON, Map.class, "data/user/name"));
        assertNull(JsonTool.fromJson("", Map.class, "data"));
    }

    /** getStringFromJson needs a path before the key; expectKeyForValue compares the node's values. */
    @Test
    public void stringsAndExpectedValuesAtAPath() {
        assertEquals("Ann", JsonTool.getStringFromJson(JSON, "data/user/name"));
        assertEquals("3", JsonTool.getStringFromJson(JSON, "data/user/age"));
        // A key with no path before it gives null, even though code exists at the top level.
        assertNull(JsonTool.getStringFromJson(JSON, "code"));
        assertNull(JsonTool.getStringFromJson(JSON, "data/user/none"));
        // A path that ends at an object rather than a leaf gives null.
        assertNull(JsonTool.getStringFromJson(JSON, "data/user"));

        // age is expected as 3.0, matching the way numbers come back as doubles above.
        assertTrue(JsonTool.expectKeyForValue(JSON, "data/user", new String[]{"name", "age"}, new Object[]{"Ann", 3.0}));
        assertFalse(JsonTool.expectKeyForValue(JSON, "data/user", new String[]{"name", "age"}, new Object[]{"Ann", 4.0}));
        assertFalse(JsonTool.expectKeyForValue(JSON, "data/user", new String[]{"none"}, new Object[]{"Ann"}));
        assertFalse(JsonTool.expectKeyForValue(JSON, "data/none", new String[]{"name"}, new Object[]{"Ann"}));
    }
}
