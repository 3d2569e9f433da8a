/*
 * An unchecked IllegalArgumentException subtype that carries only a message.
 */
package com.dalmeto.foundation.utils;

/**
 * @描述：无效字符异常
 * 
 * 
 */
class InvalidBase64CharacterException 
extends IllegalArgumentException {

	InvalidBase64CharacterException(String msg) {
		super(msg);
	}
}
