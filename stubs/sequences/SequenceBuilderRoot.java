package sequences;

/** Stand-in for the Kotlin stdlib's file-class parent of SequenceBuilderBase (kotlin.sequences, shrunk); no members. */
abstract class SequenceBuilderRoot {
}
