/*
 * Maps a one-letter pack difficulty code to a level from 1 to 4. Any other letter prints an error
 * and yields -1.
 */
package app.packs;

public abstract class DifficultyCodes
{
    public static int parseDifficulty(char c)
    {
        switch (c)
        {
        case 'A':
            return 3;
        case 'E':
            return 2;
        case 'I':
            return 1;
        case 'H':
            return 4;
        }
        System.out.printf("MAJOR ERROR: " +
            "Encountered an illegal pack difficulty type of %c\n",
            c);
        return -1;
    }
}
