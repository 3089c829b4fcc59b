/*
 * Empty serializable base type; subclasses such as User get Serializable through it.
 */
package com.obvara.read.model;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
