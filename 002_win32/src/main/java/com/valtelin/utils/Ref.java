package com.valtelin.utils;

/**
 * Holds a value a method hands back besides its return value,
 * e.g. the link path resolveLink found.
 */
public class Ref
{
    /**
     * Public and untyped, so callers cast whatever they read back.
     */
    public Object value;

    public void set(Object value_)
    {
	value = value_;
    }
}
