/*
 * Common Serializable parent type for every event posted through EventHelper.
 */
package com.obvara.read.eventbus;

import java.io.Serializable;

public class BaseEvent implements Serializable {
}
