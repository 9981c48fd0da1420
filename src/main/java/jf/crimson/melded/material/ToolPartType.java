/*
 * The three parts a tool is built from.
 */
package jf.crimson.melded.material;

public enum ToolPartType {
    HEAD, SPECIAL, HANDLE
}
