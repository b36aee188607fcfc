package sequences;

/** Stand-in for the Kotlin stdlib's file-class parent of SequencesBase (kotlin.sequences, shrunk); it has no members. */
abstract class SequencesBaseParent {
}
