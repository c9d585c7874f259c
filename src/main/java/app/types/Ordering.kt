/*
 * Declares Ordering as an empty interface that extends Relation.
 */
package app.types

interface Ordering<T, V> : Relation<T, V>
