// Stand-in for Minecraft 1.7.10's net.minecraft.client.audio.SoundHandler: only the members the mod uses, under their SRG names.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SoundHandler {
    private final List<ISound> playing = new ArrayList<ISound>();
    private final List<ISound> played = new ArrayList<ISound>();
    private boolean paused;

    public void func_147682_a(ISound sound) {
        if (sound == null) {
            return;
        }
        this.played.add(sound);
        if (this.played.size() > 256) {
            this.played.remove(0);
        }
        if (sound instanceof ITickableSound || sound.func_147657_c()) {
            this.playing.add(sound);
        }
    }

    public void func_147683_b(ISound sound) {
        this.playing.remove(sound);
    }

    public boolean func_147692_c(ISound sound) {
        return this.playing.contains(sound);
    }

    public void func_147690_c() {
        this.playing.clear();
    }

    public void func_147689_b() {
        this.paused = true;
    }

    public void func_147687_e() {
        this.paused = false;
    }

    public void func_73660_a() {
        if (this.paused) {
            return;
        }
        for (Iterator<ISound> it = new ArrayList<ISound>(this.playing).iterator(); it.hasNext();) {
            ISound sound = it.next();
            if (sound instanceof ITickableSound) {
                ITickableSound tickable = (ITickableSound) sound;
                tickable.func_73660_a();
                if (tickable.func_147667_k()) {
                    this.playing.remove(sound);
                }
            }
        }
    }

    public List<ISound> getPlayingSounds() {
        return Collections.unmodifiableList(new ArrayList<ISound>(this.playing));
    }

    public List<ISound> getPlayedSounds() {
        return Collections.unmodifiableList(new ArrayList<ISound>(this.played));
    }
}
