/*
 * Checks that SpritePool reuses sprites, and how Sprite animates and moves, in the emulator. Each
 * test empties both lists by nulling their heads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class SpritePoolTest
{
    @Before
    public void emptyPool()
    {
        new GameMIDlet();//the art loads through the running MIDlet's class, as on the phone
        SpritePool.activeHead = null;
        SpritePool.freeHead = null;
    }

    @Test
    public void releasedSpriteIsReusedAsTheNewIndex()
    {
        Sprite first = SpritePool.obtainSprite(0);
        assertEquals(0, first.getType());
        // Index 0 loads sprite0's art, which is expected to be 16 pixels wide.
        assertEquals(16, first.animation.image.getWidth());

        // The released sprite moves to the free list. The next obtain hands back the same object,
        // retyped to index 1 and placed at the head of the active list.
        SpritePool.releaseSprite(first);
        Sprite reused = SpritePool.obtainSprite(1);
        assertSame(first, reused);
        assertEquals(1, reused.getType());
        assertSame(reused, SpritePool.activeHead.sprite);
    }

    @Test
    public void lastFreedSpriteIsReusedFirst()
    {
        Sprite older = SpritePool.obtainSprite(0);
        Sprite newer = SpritePool.obtainSprite(0);
        SpritePool.releaseSprite(older);
        SpritePool.releaseSprite(newer);
        assertNull(SpritePool.activeHead);

        // The last sprite freed is reused first. New sprites go on at the active head, so older is
        // at the head and newer comes after it.
        assertSame(newer, SpritePool.obtainSprite(1));
        assertSame(older, SpritePool.obtainSprite(1));
        assertNull(SpritePool.freeHead);
        assertSame(newer, SpritePool.activeHead.next.sprite);
        assertNull(SpritePool.activeHead.next.next);
    }

    @Test
    public void spriteRepeatsItsAnimationAndMoves()
    {
        Sprite sprite = SpritePool.obtainSprite(0);
        sprite.playAnimation(2);
        assertEquals(2, sprite.step);
        assertEquals(0, sprite.frame);

        sprite.setAnimation(1, 2);
        assertEquals(-1, sprite.frame);
        // With setAnimation(1, 2), animating is still set after the first tickRepeat and cleared
        // after the second.
        sprite.startAnimating();
        sprite.tickRepeat();
        assertTrue(sprite.animating);
        sprite.tickRepeat();
        assertFalse(sprite.animating);

        // Moves add to the position from its start at 0, 0: 3 + 1 = 4 and -4 + 1 = -3.
        sprite.move(3, -4);
        sprite.move(1, 1);
        assertEquals(4, sprite.getPosX());
        assertEquals(-3, sprite.getPosY());
    }
}
