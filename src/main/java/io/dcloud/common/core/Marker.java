/*
 * Declares no members, so implementing it adds only a type.
 */
package io.dcloud.common.core;

public interface Marker {
}
