package com.galrovio.base;

/**
 * A winner of a contest; ActiveDetailsActivity keeps a list of them and reads no field.
 */
public class Winner {
}
