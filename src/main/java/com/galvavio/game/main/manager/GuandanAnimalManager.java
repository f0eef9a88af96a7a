/*
 * Plays the animated effects for the hooks this class overrides from AnimalManager: several groups
 * of sprites that sweep across the screen, a falling plane, a two-gun sequence that drops bombs on
 * seats, and the win and loss banners. Each effect creates sprite children, adds them with
 * mActivity.addOneChild, starts motion with moveTo, and chains later steps through two callbacks:
 * WAnimationListener when a move ends and WFramePlayListener when frame playback ends. Children
 * are removed with removeOneChild inside those callbacks. Every position is derived from the
 * static BaseGameActivity.screenWidth and screenHeight, and many sprites start outside the screen
 * so they slide in.
 */
package com.galvavio.game.main.manager;

import android.graphics.Bitmap;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.main.child.Animal;
import com.galvavio.game.main.child.AnimalNoJump;
import com.galvavio.game.main.child.GameResultSceneChild;
import com.galvavio.game.main.child.SteelChild;
import com.galvavio.game.objects.impl.AnimationSingleChild;
import com.galvavio.game.test.BasePokerActivity;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.logic.GameManager;

import java.util.List;

/**
 * Manage all kinds of animal related things
 * 
 */
public class GuandanAnimalManager extends AnimalManager {

    /**
     * mActivity and mContext, which every effect below uses, are not declared here and come from
     * AnimalManager.
     */
    public GuandanAnimalManager(BaseGameActivity activity) {
        super(activity);
    }

    /**
     * Creates six sprites in three skin pairs in a row across the vertical middle of the screen;
     * none of them is given a move.
     */
    @Override
    public void showLianDui() {
        // Left margin of 10% of the screen width, added to each sprite's own offset; on a
        // 1000-px-wide screen the six x values are 100, 300, 420, 530, 600 and 720.
        int xwidth = (int) (BaseGameActivity.screenWidth * 0.1f);

        // createAnimal is inherited; within each skin pair the last argument alternates false then
        // true, and all six sprites get the same 2000 value and y at half the screen height.
        final Animal a1 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_star_1), 2000, xwidth + 0, BaseGameActivity.screenHeight / 2, false);
        final Animal a2 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_star_2), 2000, xwidth + (int) (BaseGameActivity.screenWidth * 0.2f),
                BaseGameActivity.screenHeight / 2, true);

        final Animal a3 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_octopus_1), 2000, xwidth + (int) (BaseGameActivity.screenWidth * 0.32f),
                BaseGameActivity.screenHeight / 2, false);
        final Animal a4 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_octopus_2), 2000, xwidth + (int) (BaseGameActivity.screenWidth * 0.43f),
                BaseGameActivity.screenHeight / 2, true);

        final Animal a5 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_fish_1), 2000, xwidth + (int) (BaseGameActivity.screenWidth * 0.5f),
                BaseGameActivity.screenHeight / 2, false);
        final Animal a6 = createAnimal(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_fish_2), 2000, xwidth + (int) (BaseGameActivity.screenWidth * 0.62f),
                BaseGameActivity.screenHeight / 2, true);

        // Only a6 gets a frame listener, so the whole group stays on screen until a6 finishes its
        // frame playback.
        a6.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                // Removal of all six sprites is done in one place, so a sprite added to the group
                // above also needs a matching removal here.
                mActivity.removeOneChild(a1);
                mActivity.removeOneChild(a2);
                mActivity.removeOneChild(a3);
                mActivity.removeOneChild(a4);
                mActivity.removeOneChild(a5);
                mActivity.removeOneChild(a6);
            }
        });
    }

    /**
     * Three sprites start off the right edge and travel left across the whole screen, and all
     * three are removed together.
     */
    @Override
    public void show1x3() {
        // Adding a full screen width starts the group off the right edge; with a 1000-px width
        // xwidth is 1100, so the three sprites start at x 1150, 1350 and 1450.
        int xwidth = (int) (BaseGameActivity.screenWidth * 0.1f) + BaseGameActivity.screenWidth;

        // isLeft is true for all three, so createAnimalNoJump keeps each x unchanged and only
        // lifts y by the sprite's height.
        final AnimalNoJump a1 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_crap_1), 10000,
                (int) (BaseGameActivity.screenWidth * 0.05f) + 0 + xwidth, BaseGameActivity.screenHeight / 2, true);
        final AnimalNoJump a2 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_crap_2), 10000, (int) (BaseGameActivity.screenWidth * 0.25f) + xwidth,
                BaseGameActivity.screenHeight / 2, true);
        final AnimalNoJump a3 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_crap_2), 10000, (int) (BaseGameActivity.screenWidth * 0.35f) + xwidth,
                BaseGameActivity.screenHeight / 2, true);

        // Each sprite moves left by two screen widths in 3000 ms while keeping its y; a1 on a
        // 1000-px screen goes from 1150 to -850.
        a1.moveTo(a1.getPosition().x, a1.getPosition().y,
                a1.getPosition().x - BaseGameActivity.screenWidth * 2, a1.getPosition().y, 3000);
        a2.moveTo(a2.getPosition().x, a2.getPosition().y,
                a2.getPosition().x - BaseGameActivity.screenWidth * 2, a2.getPosition().y, 3000);
        a3.moveTo(a3.getPosition().x, a3.getPosition().y,
                a3.getPosition().x - BaseGameActivity.screenWidth * 2, a3.getPosition().y, 3000);

        // Cleanup depends on a1's frame playback alone; a2 and a3 get no listener and are removed
        // only through this one.
        a1.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                mActivity.removeOneChild(a1);
                mActivity.removeOneChild(a2);
                mActivity.removeOneChild(a3);
            }
        });
    }

    /**
     * Same right-to-left sweep as show1x3, with five sprites, a longer path and a longer duration.
     */
    @Override
    public void show1x3_2() {
        // On a 1000x600 screen xwidth is 1100; the three fish start at (1250, 270), (1150, 300)
        // and (1250, 330), and the two sharks behind them at (1360, 270) and (1420, 330), all
        // before createAnimalNoJump subtracts the sprite height from y.
        int xwidth = (int) (BaseGameActivity.screenWidth * 0.1f) + BaseGameActivity.screenWidth;

        final AnimalNoJump a1 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_fish_3), 10000,
                (int) (BaseGameActivity.screenWidth * 0.15f) + 0 + xwidth, (int) (BaseGameActivity.screenHeight * 0.45f), true);
        final AnimalNoJump a2 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_fish_3), 10000, (int) (BaseGameActivity.screenWidth * 0.05f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.5f), true);
        final AnimalNoJump a3 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getOneBitmap(BitmapPaths.gd_anim_fish_3), 10000, (int) (BaseGameActivity.screenWidth * 0.15f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.55f), true);

        final AnimalNoJump a4 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(
                BitmapPaths.gd_anim_shark), 10000, (int) (BaseGameActivity.screenWidth * 0.26f) + xwidth, (int) (BaseGameActivity.screenHeight * 0.45f),
                true);

        final AnimalNoJump a5 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(
                BitmapPaths.gd_anim_shark), 10000, (int) (BaseGameActivity.screenWidth * 0.32f) + xwidth, (int) (BaseGameActivity.screenHeight * 0.55f),
                true);

        // Each sprite travels three screen widths left in 4000 ms, so all five keep the same
        // spacing throughout the move.
        a1.moveTo(a1.getPosition().x, a1.getPosition().y,
                a1.getPosition().x - BaseGameActivity.screenWidth * 3, a1.getPosition().y, 4000);
        a2.moveTo(a2.getPosition().x, a2.getPosition().y,
                a2.getPosition().x - BaseGameActivity.screenWidth * 3, a2.getPosition().y, 4000);
        a3.moveTo(a3.getPosition().x, a3.getPosition().y,
                a3.getPosition().x - BaseGameActivity.screenWidth * 3, a3.getPosition().y, 4000);
        a4.moveTo(a4.getPosition().x, a4.getPosition().y,
                a4.getPosition().x - BaseGameActivity.screenWidth * 3, a4.getPosition().y, 4000);
        a5.moveTo(a5.getPosition().x, a5.getPosition().y,
                a5.getPosition().x - BaseGameActivity.screenWidth * 3, a5.getPosition().y, 4000);

        // a1's frame playback ends the effect and removes all five; the other sprites depend on it
        // for cleanup.
        a1.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                mActivity.removeOneChild(a1);
                mActivity.removeOneChild(a2);
                mActivity.removeOneChild(a3);
                mActivity.removeOneChild(a4);
                mActivity.removeOneChild(a5);
            }
        });

    }

    /**
     * A group of four boat frames and a ship starts above and to the left of the screen and moves
     * diagonally down and to the right.
     */
    @Override
    public void showShunZi() {
        // Subtracting a screen width and half a screen height puts the group above-left of the
        // screen; on 1000x600 xwidth is -900 and yheight is -300, so a1's x before adjustment is
        // -600 and its y is -120.
        int xwidth = (int) (BaseGameActivity.screenWidth * 0.1f) - BaseGameActivity.screenWidth;
        int yheight = -(int) (BaseGameActivity.screenHeight * 0.5f);
        // getSeveralBitmaps must return at least five bitmaps, since indices 1 to 4 are read here;
        // isLeft is false, so createAnimalNoJump shifts each x right by the sprite's own width.
        final AnimalNoJump a1 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[1], 10000,
                (int) (BaseGameActivity.screenWidth * 0.3f) + 0 + xwidth, (int) (BaseGameActivity.screenHeight * 0.3f)
                        + yheight, false);
        final AnimalNoJump a2 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[2], 10000, (int) (BaseGameActivity.screenWidth * 0.0f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.5f) + yheight, false);
        final AnimalNoJump ship = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(
                BitmapPaths.gd_anim_ship), 10000, (int) (BaseGameActivity.screenWidth * 0.16f) + xwidth, (int) (BaseGameActivity.screenHeight * 0.52f)
                + yheight, false);
        final AnimalNoJump a3 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[3], 10000, (int) (BaseGameActivity.screenWidth * 0.15f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.7f) + yheight, false);
        final AnimalNoJump a4 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[4], 10000, (int) (BaseGameActivity.screenWidth * 0.45f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.5f) + yheight, false);

        // Every sprite moves two screen widths right and one screen height down in 3000 ms;
        // because all five share the same offset, the formation keeps its shape along the
        // diagonal.
        a1.moveTo(a1.getPosition().x, a1.getPosition().y,
                a1.getPosition().x + BaseGameActivity.screenWidth * 2, a1.getPosition().y + BaseGameActivity.screenHeight, 3000);
        a2.moveTo(a2.getPosition().x, a2.getPosition().y,
                a2.getPosition().x + BaseGameActivity.screenWidth * 2, a2.getPosition().y + BaseGameActivity.screenHeight, 3000);
        a3.moveTo(a3.getPosition().x, a3.getPosition().y,
                a3.getPosition().x + BaseGameActivity.screenWidth * 2, a3.getPosition().y + BaseGameActivity.screenHeight, 3000);
        a4.moveTo(a4.getPosition().x, a4.getPosition().y,
                a4.getPosition().x + BaseGameActivity.screenWidth * 2, a4.getPosition().y + BaseGameActivity.screenHeight, 3000);
        ship.moveTo(ship.getPosition().x, ship.getPosition().y,
                ship.getPosition().x + BaseGameActivity.screenWidth * 2, ship.getPosition().y + BaseGameActivity.screenHeight, 3000);

        // a1's frame playback removes all five, including the ship, which has no listener of its
        // own.
        a1.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                mActivity.removeOneChild(a1);
                mActivity.removeOneChild(a2);
                mActivity.removeOneChild(a3);
                mActivity.removeOneChild(a4);
                mActivity.removeOneChild(ship);
            }
        });
    }

    /**
     * Mirror of showShunZi: the group starts above and to the right of the screen and moves
     * diagonally down and to the left.
     */
    @Override
    public void showTongHuaShun() {
        // Adding a screen width instead of subtracting it starts the group off the right side; on
        // 1000x600 xwidth is 1100 and yheight is -300.
        int xwidth = (int) (BaseGameActivity.screenWidth * 0.1f) + BaseGameActivity.screenWidth;
        int yheight = -(int) (BaseGameActivity.screenHeight * 0.5f);
        // All four boats use bitmap index 0, and isLeft is true, so createAnimalNoJump uses each x
        // without the width shift that showShunZi gets.
        final AnimalNoJump a1 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[0], 10000,
                (int) (BaseGameActivity.screenWidth * 0.3f) + 0 + xwidth, (int) (BaseGameActivity.screenHeight * 0.3f)
                        + yheight, true);
        final AnimalNoJump a2 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[0], 10000, (int) (BaseGameActivity.screenWidth * 0.0f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.5f) + yheight, true);
        final AnimalNoJump ship = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(
                BitmapPaths.gd_anim_ship), 10000, (int) (BaseGameActivity.screenWidth * 0.16f) + xwidth, (int) (BaseGameActivity.screenHeight * 0.52f)
                + yheight, true);
        final AnimalNoJump a3 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[0], 10000, (int) (BaseGameActivity.screenWidth * 0.15f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.7f) + yheight, true);
        final AnimalNoJump a4 = createAnimalNoJump(GlobalSkins.getInstance(mActivity.getBaseContext())
                .getSeveralBitmaps(BitmapPaths.gd_list_boat)[0], 10000, (int) (BaseGameActivity.screenWidth * 0.45f) + xwidth,
                (int) (BaseGameActivity.screenHeight * 0.5f) + yheight, true);

        // Moves two screen widths left and one screen height down in 3000 ms, the reverse
        // horizontal direction of showShunZi.
        a1.moveTo(a1.getPosition().x, a1.getPosition().y,
                a1.getPosition().x - BaseGameActivity.screenWidth * 2, a1.getPosition().y + BaseGameActivity.screenHeight, 3000);
        a2.moveTo(a2.getPosition().x, a2.getPosition().y,
                a2.getPosition().x - BaseGameActivity.screenWidth * 2, a2.getPosition().y + BaseGameActivity.screenHeight, 3000);
        a3.moveTo(a3.getPosition().x, a3.getPosition().y,
                a3.getPosition().x - BaseGameActivity.screenWidth * 2, a3.getPosition().y + BaseGameActivity.screenHeight, 3000);
        a4.moveTo(a4.getPosition().x, a4.getPosition().y,
                a4.getPosition().x - BaseGameActivity.screenWidth * 2, a4.getPosition().y + BaseGameActivity.screenHeight, 3000);
        ship.moveTo(ship.getPosition().x, ship.getPosition().y,
                ship.getPosition().x - BaseGameActivity.screenWidth * 2, ship.getPosition().y + BaseGameActivity.screenHeight, 3000);

        // As in showShunZi, a1's frame playback removes the whole group.
        a1.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                mActivity.removeOneChild(a1);
                mActivity.removeOneChild(a2);
                mActivity.removeOneChild(a3);
                mActivity.removeOneChild(a4);
                mActivity.removeOneChild(ship);
            }
        });

    }

    /**
     * 飞机
     */
    @Override
    public void showPlane() {
        // The x set here is superseded by the start point that moveTo passes below, which centres
        // the sprite by its width.
        final SteelChild steel = new SteelChild(mContext);
        steel.setPosition(BaseGameActivity.screenWidth / 2, -BaseGameActivity.screenHeight / 2);
        mActivity.addOneChild(steel);
        // When the drop ends, hit is called, and the sprite is removed only when SteelChild runs
        // the Runnable it is given.
        steel.setAnimationListener(new WAnimationListener() {

            @Override
            public void animationStart() {
            }

            @Override
            public void animationEnd() {
                // This local shadows the field, so the Runnable below removes the sprite through
                // the cast reference; the cast throws if the activity is not a BasePokerActivity.
                BasePokerActivity mActivity = (BasePokerActivity) GuandanAnimalManager.this.mActivity;

                steel.getRect();
                // Removal is deferred to the Runnable, so the sprite stays visible for however
                // long hit takes before calling back.
                steel.hit(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.removeOneChild(steel);
                    }
                });
            }
        });
        // Drops for 1000 ms from half a screen above the top to a point where its centre is at one
        // third of the screen height; on a 600-px height with a 100-px-tall sprite, y goes from
        // -300 to 150.
        steel.moveTo(BaseGameActivity.screenWidth / 2 - steel.getWidth() / 2, -BaseGameActivity.screenHeight / 2,
                BaseGameActivity.screenWidth / 2 - steel.getWidth() / 2, BaseGameActivity.screenHeight / 3
                        - steel.getHeigth() / 2, 1000);
    }

    /**
     * Creates, positions and adds an AnimalNoJump, treating y as the bottom edge; with isLeft
     * false, x is also shifted right by the sprite's width. For an 80x60 sprite at (100, 300),
     * isLeft true gives (100, 240) and false gives (180, 240).
     */
    public AnimalNoJump createAnimalNoJump(Bitmap clothes, int lifeTime, int x, int y, boolean isLeft) {
        AnimalNoJump animal = new AnimalNoJump(mActivity.getBaseContext());
        animal.setLifeTime(lifeTime);
        // isLeft is mapped to 1 or -1 for setLeft.
        if (isLeft) {
            animal.setLeft(1);
        } else {
            animal.setLeft(-1);
        }
        // setClothes runs before setPosition, so getHeigth and getWidth are read after the bitmap
        // is assigned.
        animal.setClothes(clothes);
        if (isLeft) {
            animal.setPosition(x, y - animal.getHeigth());
        } else {
            animal.setPosition(animal.getWidth() + x, y - animal.getHeigth());
        }
        // The sprite is already added to the activity when returned, so callers only need to move
        // it and remove it.
        mActivity.addOneChild(animal);
        return animal;
    }

    /**
     * Two gun sprites drop in from above, play their frames, and each spawns a fire sprite 800 ms
     * after its drop ends. Only the second gun's fire leads to bombs on each seat in toSite.
     */
    @Override
    public void showKings(final List<Integer> toSite) {
        // One-row, five-column sprite sheet, played once, with five durations; the four 200 values
        // and the 500 sum to 1300.
        final AnimationSingleChild gun2 = new AnimationSingleChild(mContext);
        gun2.scale(0.8f, 0.8f);
        gun2.setRowAndCol(1, 5);
        gun2.setPlayBoundary(0, 5, 0, 0);
        gun2.setLoop(false);
        gun2.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_no_bigger));
        // Right edge at 65% of the screen width and bottom edge 10% of the screen height above the
        // top, so it starts fully out of view.
        gun2.setPosition((int) (BaseGameActivity.screenWidth * 0.65f - gun2.getWidth()), -(int) (BaseGameActivity.screenHeight * 0.1f)
                - gun2.getHeigth());
        gun2.setTimeArray(new int[] { 200, 200, 200, 200, 500 });
        mActivity.addOneChild(gun2);
        // Removes gun2 once its frames finish; the frames start only after the drop ends, in
        // animationEnd below.
        gun2.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                LogWawa.i();
                mActivity.removeOneChild(gun2);
            }
        });

        gun2.setAnimationListener(new WAnimationListener() {

            @Override
            public void animationStart() {
            }

            @Override
            public void animationEnd() {
                // Frames start when the drop ends, and the fire is posted through the activity's
                // Handler to appear 800 ms later while gun2 is still on screen.
                gun2.start();
                mActivity.mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // gun2's fire only shows and removes itself; unlike the fire for gun
                        // below, its end does not create any bombs.
                        AnimationSingleChild gunFire = new AnimationSingleChild(mContext);
                        gunFire.setRowAndCol(1, 3);
                        gunFire.setPlayBoundary(0, 3, 0, 0);
                        gunFire.setLoop(false);
                        gunFire.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
                                BitmapPaths.gd_list_biggun_fire));
                        // Centres the fire on gun2's position point by subtracting half its own
                        // width and height.
                        gunFire.setPosition((gun2.getPosition().x - gunFire.getWidth() / 2), (gun2.getPosition().y
                                - gunFire.getHeigth() / 2));
                        gunFire.setTimeArray(new int[] { 200, 200, 500 });
                        mActivity.addOneChild(gunFire);
                        gunFire.setFramePlayListener(new WFramePlayListener() {

                            @Override
                            public void startPlay() {
                            }

                            @Override
                            public void endPlay() {
                                LogWawa.i();
                                mActivity.removeOneChild(gunFire);
                            }
                        });
                        gunFire.start();
                    }
                }, 800);
            }
        });
        // Drops for 1000 ms straight down, keeping its x, until its bottom edge reaches the middle
        // of the screen.
        gun2.moveTo(gun2.getPosition().x, gun2.getPosition().y, gun2.getPosition().x,
                (int) (BaseGameActivity.screenHeight * 0.5f - gun2.getHeigth()), 1000);

        // Second gun, unscaled, with the same sheet and timing as gun2, its right edge at 95% of
        // the width and starting just above the top edge.
        final AnimationSingleChild gun = new AnimationSingleChild(mContext);
        gun.setRowAndCol(1, 5);
        gun.setPlayBoundary(0, 5, 0, 0);
        gun.setLoop(false);
        gun.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_no_bigger));
        gun.setPosition((int) (BaseGameActivity.screenWidth * 0.95f - gun.getWidth()), -gun.getHeigth());
        gun.setTimeArray(new int[] { 200, 200, 200, 200, 500 });
        mActivity.addOneChild(gun);
        gun.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                LogWawa.i();
                mActivity.removeOneChild(gun);
            }
        });

        gun.setAnimationListener(new WAnimationListener() {

            @Override
            public void animationStart() {
            }

            @Override
            public void animationEnd() {
                gun.start();

                // Same 800 ms delay as gun2, measured from the end of this gun's own drop.
                mActivity.mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AnimationSingleChild gunFire = new AnimationSingleChild(mContext);
                        gunFire.setRowAndCol(1, 3);
                        gunFire.setPlayBoundary(0, 3, 0, 0);
                        gunFire.setLoop(false);
                        gunFire.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
                                BitmapPaths.gd_list_biggun_fire));
                        gunFire.setPosition((gun.getPosition().x - gunFire.getWidth() / 2), (gun.getPosition().y
                                - gunFire.getHeigth() / 2));
                        gunFire.setTimeArray(new int[] { 200, 200, 500 });
                        mActivity.addOneChild(gunFire);
                        gunFire.setFramePlayListener(new WFramePlayListener() {

                            @Override
                            public void startPlay() {
                            }

                            @Override
                            public void endPlay() {
                                LogWawa.i();
                                mActivity.removeOneChild(gunFire);
                                // One bomb per entry in toSite, after this fire finishes; an empty
                                // list drops no bombs, and a repeated seat gets two bombs.
                                for (int site : toSite) {
                                    createGunBomb(site);
                                }
                            }
                        });
                        gunFire.start();
                    }
                }, 800);
            }
        });
        // Lands lower than gun2, with its bottom edge at 60% of the screen height, over the same
        // 1000 ms.
        gun.moveTo(gun.getPosition().x, gun.getPosition().y, gun.getPosition().x,
                (int) (BaseGameActivity.screenHeight * 0.6f - gun.getHeigth()), 1000);

    }

    /**
     * Drops a three-frame bomb onto a seat, plays it, then removes it and sets that seat's state
     * to 1. The seat's x comes from a layout that depends on whether the game has three players.
     */
    public void createGunBomb(final int site) {
        // Every bomb starts half a screen height above the top edge.
        int yInitPos = -BaseGameActivity.screenHeight / 2;
        final AnimationSingleChild bomb = new AnimationSingleChild(mActivity.getBaseContext());
        bomb.setRowAndCol(1, 3);
        bomb.setPlayBoundary(0, 3, 0, 0);
        bomb.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(
                BitmapPaths.gd_list_biggun_fire));

        // Three-player layout: seat 0 hangs 30% of its width past the left edge, seat 1 is against
        // the right edge and seat 2 at x 0. Any other site value leaves x as the sprite's default.
        if (GameManager.getInstance().isThreePlayerGame()) {
            switch (site) {
                case 0:
                    bomb.setPosition(0 - (int) (bomb.getWidth() * 0.3), yInitPos);
                    break;
                case 1:
                    bomb.setPosition(BaseGameActivity.screenWidth - bomb.getWidth(), yInitPos);
                    break;
                case 2:
                    bomb.setPosition(0, yInitPos);
                    break;
                default:
                    break;
            }
        } else {
            // Four-player layout: seat 2 is centred horizontally and seat 3 takes x 0, while seats
            // 0 and 1 match the three-player layout.
            switch (site) {
                case 0:
                    bomb.setPosition(0 - (int) (bomb.getWidth() * 0.3), yInitPos);
                    break;
                case 1:
                    bomb.setPosition(BaseGameActivity.screenWidth - bomb.getWidth(), yInitPos);
                    break;
                case 2:
                    bomb.setPosition(BaseGameActivity.screenWidth / 2 - (int) (bomb.getWidth() * 0.5), yInitPos);
                    break;
                case 3:
                    bomb.setPosition(0, yInitPos);
                    break;
                default:
                    break;
            }
        }
        bomb.setTimeArray(new int[] { 400, 300, 100 });
        mActivity.addOneChild(bomb);
        // The drop ends with 30% of the bomb below the screen's middle; seat 0 goes another 30%
        // lower. With height 600 and a 100-px bomb, yTo is 230, or 260 for seat 0.
        int yTo = BaseGameActivity.screenHeight / 2 - (int) (bomb.getHeigth() * 0.7);
        if (site == 0) {
            yTo += (int) (bomb.getHeigth() * 0.3f);
        }
        // Keeps the seat's x and falls for 500 ms, starting from yInitPos, the same y that
        // setPosition gave it.
        bomb.moveTo(bomb.getPosition().x, yInitPos, bomb.getPosition().x, yTo, 500);
        bomb.setAnimationListener(new WAnimationListener() {
            @Override
            public void animationStart() {
            }

            // Frame playback begins only once the fall completes.
            @Override
            public void animationEnd() {
                bomb.start();
            }
        });

        bomb.setFramePlayListener(new WFramePlayListener() {

            @Override
            public void startPlay() {
            }

            @Override
            public void endPlay() {
                // The seat state changes only after the bomb's frames end and it is removed, and
                // the cast requires a BasePokerActivity.
                mActivity.removeOneChild(bomb);
                ((BasePokerActivity) mActivity).mManManager.setState(site, 1);
            }
        });
    }

    /**
     * Shared by the win and loss hooks: drops a GameResultSceneChild carrying the given bitmap
     * from above into the upper third, then removes it through hit's callback, the same sequence
     * as showPlane.
     */
    private void showGameResultScene(Bitmap scene) {
        final GameResultSceneChild sceneChild = new GameResultSceneChild(mContext);
        sceneChild.setScene(scene);
        sceneChild.setPosition(BaseGameActivity.screenWidth / 2, -BaseGameActivity.screenHeight / 2);
        mActivity.addOneChild(sceneChild);
        // The listener is set before moveTo starts the 1000 ms drop, and its end calls hit, which
        // removes the banner when it runs the Runnable.
        sceneChild.setAnimationListener(new WAnimationListener() {

            @Override
            public void animationStart() {
            }

            @Override
            public void animationEnd() {
                sceneChild.hit(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.removeOneChild(sceneChild);
                    }
                });
            }
        });
        // The sprite is centred horizontally by its width, and its centre ends at one third of the
        // screen height; on a 600-px height with a 120-px-tall banner, y goes from -300 to 140.
        sceneChild.moveTo(BaseGameActivity.screenWidth / 2 - sceneChild.getWidth() / 2, -BaseGameActivity.screenHeight / 2,
                BaseGameActivity.screenWidth / 2 - sceneChild.getWidth() / 2, BaseGameActivity.screenHeight / 3
                        - sceneChild.getHeigth() / 2, 1000);
    }

    @Override
    public void showWinScene() {
        // The win and loss hooks differ only in which bitmap they pass to showGameResultScene.
        showGameResultScene(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.gd_text_win));
    }

    @Override
    public void showLostScene() {
        // Same drop and removal as the win banner, using the loss bitmap.
        showGameResultScene(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.gd_text_lost));
    }
}
