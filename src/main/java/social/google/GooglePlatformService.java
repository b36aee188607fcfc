/*
 * Connects the app's PlatformApi calls to Google Play Games Services through the hosting
 * GameActivity, which supplies sign-in state, the API client and activity launching. Scores go to
 * leaderboards picked by slot index from the GameIds arrays that loadAchievementIds caches.
 * setPacks hands over the app's ClueOption list, and an asynchronous load then writes remote
 * achievement type and progress into those same entries. Screen requests made while signed out set
 * a pending flag and start sign-in, and onResume replays them. Exceptions from every platform call
 * are discarded.
 */
package social.google;

import app.ads.App;
import app.packs.ClueOption;
import app.packs.PlatformApi;
import app.packs.ProgressBoard;
import app.packs.Slot;
import app.packs.SlotTable;
import app.prefs.BatchedPreferences;
import app.ui2.ImageWidget;
import app.ui2.Widget;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import crossword.io.PrefsManager;

import java.util.ArrayList;

public class GooglePlatformService implements PlatformApi
{
    private GameActivity activity;
    /**
     * signInPending queues the achievements screen from setTitle, and achievementsPending queues
     * the leaderboard list from setFlag. onResume consumes both.
     */
    private boolean signInPending;
    private boolean achievementsPending;
    private ArrayList achievements;
    /**
     * Becomes true once a load returns a non-null buffer. Until then, onResume requests the load
     * again on every resume.
     */
    private boolean achievementsLoaded;
    /**
     * Null until loadAchievementIds runs, or when the selected game has no ids. A submission then
     * throws, and the catch discards it.
     */
    private String[] incrementIds;
    private String[] incrementIdsAlt;

    final int requestCodeSignIn = 5000;
    final int requestCodeAchievements = 5001;

    public GooglePlatformService(GameActivity activity)
    {
        this.activity = activity;
    }

    /**
     * For each table index i, submits slot 0's score to primary leaderboard i. Once the table has
     * at least ten insertions, it also submits the table's average to alternate leaderboard i.
     * Tables that are empty or score zero send neither.
     */
    private void syncAchievementProgress()
    {
        ProgressBoard board = ProgressBoard.getInstance();
        SlotTable[] tables = board.getSlots();
        for( int i=0;i<tables.length;i++ )
        {
            SlotTable table = tables[i];
            Slot slot = table.getSlot( 0 );
            if( slot != null && slot.score > 0 )
            {
                setRating( slot.score, i );
                if( table.getInsertions() >= 10 )
                    reportCounter( table.averageScore(), i );
            }
        }
    }

    private class AchievementLoadCallback implements ResultCallback
    {
        @Override
        public void onResult(Result result)
        {
            applyAchievements( (Achievements.LoadAchievementsResult) result );
        }

        public void applyAchievements( Achievements.LoadAchievementsResult result )
        {
            AchievementBuffer buffer = result.getAchievements();
            if( buffer != null )
            {
                achievementsLoaded = true;
                for( int i=0;i<buffer.getCount();i++ )
                {
                    Achievement source = buffer.get( i );
                    // Remote ids with no local entry give null from findAchievement and are
                    // skipped.
                    String localId = PurchaseResult.toLocalId( source.getAchievementId() );
                    ClueOption target = findAchievement( localId );
                    if( target != null )
                    {
                        // Type 1 marks an incremental achievement, and selected then makes
                        // showMessage increment rather than unlock. State 0 means unlocked and
                        // counts as full. Otherwise an incremental achievement scales its steps:
                        // for example, 3 of 8 steps gives 3 * 10000 / 8 = 3750 after integer
                        // division. A standard achievement that is not unlocked gets 0.
                        target.selected = source.getType() == 1;
                        // progress is kept on a scale of 0..10000
                        if( source.getState() == 0 )
                            target.value = 10000;
                        else
                            if( target.selected )
                                target.value = source.getCurrentSteps() * 10000 / source.getTotalSteps();
                            else
                                target.value = 0;
                    }
                }
                buffer.close();
                System.out.println( "Achievements enriched" );
            }
        }
    }

    private ClueOption findAchievement( String localId )
    {
        if( localId == null || achievements == null )
            return null;
        for( Object object: achievements )
        {
            ClueOption entry = (ClueOption) object;
            if( entry.text.equals( localId ) )
                return entry;
        }
        return null;
    }

    public void loadAchievementIds()
    {
        // Reads the selected game at call time, so this must be called again after the selection
        // changes.
        incrementIds = GameIds.getIncrementIds();
        incrementIdsAlt = GameIds.getIncrementIdsAlt();
    }

    @Override
    public ImageWidget fetch( Widget parent )
    {
        ImageWidget control = new ImageWidget( parent, "android/google_sign_in.png" );
        control.setFillColor( App.platform.createColor( 255, 221, 75, 57 ) );
        return control;
    }

    @Override
    public void setTitle( String title )
    {
        try
        {
            // The title argument is not used. When signed out, the request is queued and sign-in
            // starts, and onResume later calls back here with null.
            if( !activity.isSignedIn() )
            {
                signInPending = true;
                refresh();
            }
            else
                activity.startActivityForResult( Games.Achievements.getAchievementsIntent( activity.getGoogleClient() ), requestCodeAchievements );
        }
        catch( Exception e ) { }
    }

    @Override
    public String getVersion()
    {
        return "Google";
    }

    @Override
    public void setRating( int score, int id )
    {
        try
        {
            if( !activity.isSignedIn() )
            {
                return;
            }
            // The score is scaled by 1000, so 42 is submitted as 42000. An id outside 0..9, or a
            // null array, throws, and the submission is dropped.
            Games.Leaderboards.submitScore( activity.getGoogleClient(), incrementIds[id], score * 1000 );
        }
        catch( Exception e ) { }
    }

    @Override
    public boolean isOnline()
    {
        return activity.isSignedIn();
    }

    @Override
    public void setPacks( ArrayList packs )
    {
        try
        {
            achievements = packs;
            // The list is kept even when signed out, so onResume can load into it later. Passing
            // false asks for data without forcing a reload.
            if( activity.isSignedIn() )
                Games.Achievements.load( activity.getGoogleClient(), false ).setResultCallback( new AchievementLoadCallback() );
        }
        catch( Exception e ) { }
    }

    @Override
    public void refresh()
    {
        try
        {
            System.out.println( "Doing Google Sign In" );
            activity.signIn();
        }
        catch( Exception e ) { }
    }

    @Override
    public void showMessage( String localId, int percent )
    {
        try
        {
            // The percent argument is not used. Nothing is sent unless the id has both a local
            // entry and a Google id.
            if( !activity.isSignedIn() )
                return;
            ClueOption entry = findAchievement( localId );
            if( entry == null )
            {
                System.out.println( "Cannot find achievement with Id: " + localId );
                return;
            }
            String googleId = PurchaseResult.toGoogleId( localId );
            if( googleId == null )
            {
                System.out.println( "Cannot find Google Id for achievement with Id: " + localId );
                return;
            }
            if( entry.selected )
                Games.Achievements.increment( activity.getGoogleClient(), googleId, 1 );
            else
                Games.Achievements.unlock( activity.getGoogleClient(), googleId );
        }
        catch( Exception e ) { }
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public void reset()
    {
        try
        {
            System.out.println( "Doing Google Sign Out" );
            activity.signOut();
        }
        catch( Exception e ) { }
    }

    @Override
    public void reportCounter( int packProgress, int packId )
    {
        try
        {
            if( !activity.isSignedIn() )
            {
                return;
            }
            // Uses the same 1000 scaling as setRating, but sends to the alternate leaderboard for
            // packId.
            Games.Leaderboards.submitScore( activity.getGoogleClient(), incrementIdsAlt[packId], packProgress * 1000 );
        }
        catch( Exception e ) { }
    }

    @Override
    public void setFlag( int id, boolean set )
    {
        try
        {
            // Both arguments are ignored. This only opens the leaderboard list, or queues it
            // behind sign-in.
            if( activity.isSignedIn() )
                activity.startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent( activity.getGoogleClient() ), requestCodeAchievements );
            else
            {
                achievementsPending = true;
                refresh();
            }
        }
        catch( Exception e ) { }
    }

    public void resetPending()
    {
        signInPending = false;
        achievementsPending = false;
    }

    public void onResume()
    {
        try
        {
            // Retries the achievement load until one succeeds. There is no sign-in check here, so
            // a failure falls to the catch.
            if( !achievementsLoaded && achievements != null )
                Games.Achievements.load( activity.getGoogleClient(), false ).setResultCallback( new AchievementLoadCallback() );
            BatchedPreferences prefs = (BatchedPreferences) PrefsManager.getInstance().getPrefs();
            // The key's absence marks the first resume since install. Storing the key makes this
            // block run once, and that one run pushes local scores up.
            if( !prefs.contains( "preferences.googlePlusAutoLogin" ) )
            {
                System.out.println( "First Google+ login since install, setting auto login to true" );
                prefs.putBoolean( "preferences.googlePlusAutoLogin", true );
                syncAchievementProgress();
            }

            // resume an action that was waiting for the sign in
            if( signInPending )
            {
                // Only one request is replayed per resume, so when both flags are set the
                // leaderboard request waits for a later resume. If the user is still signed out,
                // setTitle queues itself again.
                signInPending = false;
                setTitle( null );
            }
            else
            if( achievementsPending )
            {
                achievementsPending = false;
                activity.startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent( activity.getGoogleClient() ), requestCodeAchievements );
            }
        }
        catch( Exception e ) { }
    }
}
