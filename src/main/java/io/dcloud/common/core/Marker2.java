/*
 * Empty marker interface; implementing it adds no behavior.
 */
package io.dcloud.common.core;

public interface Marker2 {
}
