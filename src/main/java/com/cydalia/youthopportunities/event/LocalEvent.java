/*
 * Empty event type that carries no data; only its class identifies it.
 */
package com.cydalia.youthopportunities.event;

public class LocalEvent {
}
