/*
 * Adds no members; it only places a package-private abstract level between SequenceBuilders and
 * SequenceBuilderRoot.
 */
package sequences;

abstract class SequenceBuilderBase extends SequenceBuilderRoot {
}
