/*
 * Abstract base that holds a file path for recorder types.
 */
package io.dcloud.feature.audio;

abstract class RecorderBase {
	String filePath;
}
