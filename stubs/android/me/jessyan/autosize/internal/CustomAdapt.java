package me.jessyan.autosize.internal;

/*
 * Stand-in for AndroidAutoSize's CustomAdapt (the library is served by no registry): an activity
 * states the design size it was laid out for. Without the library nothing reads it.
 */
public interface CustomAdapt {
	boolean isBaseOnWidth();

	float getSizeInDp();
}
