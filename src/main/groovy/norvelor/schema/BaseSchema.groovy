/*
 * The base schema that other schemas include; it holds no change set.
 */
package norvelor.schema

schema {}
