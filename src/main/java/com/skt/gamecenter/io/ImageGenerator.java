/*
 * Declares a public class in the io package that has no members.
 */
package com.skt.gamecenter.io;

public class ImageGenerator {

}
