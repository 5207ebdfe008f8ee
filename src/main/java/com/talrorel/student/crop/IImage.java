package com.talrorel.student.crop;

/**
 * An image of an IImageList (written from its callers: IImageList hands these out and takes them
 * back; no caller calls a member of its own).
 */
public interface IImage {
}
