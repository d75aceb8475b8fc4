package com.alvizo.createsubmarine.submarine.client;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.mixin.ChannelAccessor;
import com.alvizo.createsubmarine.submarine.mixin.SoundEngineAccessor;
import com.alvizo.createsubmarine.submarine.mixin.SoundManagerAccessor;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.client.event.sound.SoundEvent;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;

/**
 * Etouffement des sons sous la pression : un filtre low-pass OpenAL (EFX) pose sur les
 * sources en cours, sauf celles de categorie MASTER. Les sons demarrant pendant l'effet
 * sont filtres via les evenements de son de NeoForge. EFX indisponible = pas
 * d'etouffement, jamais un crash.
 */
public class EarPressure {

    /**
     * A value above 0 is the EFX filter id. Volatile because the field is read inside channel
     * callbacks and sound-start events.
     */
    private static volatile int filter = -1; // -1 = pas encore sonde, 0 = indisponible
    private static volatile boolean unsupported;
    private static volatile boolean engaged;

    /**
     * Regle le filtre selon la muffle (sous 0.01 = clair) et l'applique a tous les canaux en cours.
     */
    public static void apply(Minecraft mc, float muffle) {
        if (unsupported) return;
        boolean clear = muffle < 0.01f;
        // Once the filter has been stripped, later clear calls return here without touching any
        // channel.
        if (clear && !engaged) return; // rien d'engage : rien a retirer
        // A clear call still runs the loop below once, to remove the filter from every source.
        engaged = !clear;

        // No filter is ever created while the sound stays clear.
        int f = clear ? 0 : lowpass();
        if (f > 0) {
            // Les gains baissent avec la muffle, les aigus bien plus que le reste.
            EXTEfx.alFilterf(f, EXTEfx.AL_LOWPASS_GAIN, 1.0f - 0.25f * muffle);
            EXTEfx.alFilterf(f, EXTEfx.AL_LOWPASS_GAINHF, 1.0f - 0.93f * muffle);
        }

        Map<SoundInstance, ChannelAccess.ChannelHandle> channels =
                ((SoundEngineAccessor) ((SoundManagerAccessor) mc.getSoundManager()).createsubmarine$engine())
                        .createsubmarine$channels();
        // A source keeps the filter settings it had when the filter was attached. Reattaching on
        // every call is what pushes new gains to sounds already playing.
        for (var entry : channels.entrySet()) {
            // MASTER n'est jamais filtre ; quand l'effet se dissipe, le filtre est retire partout.
            boolean exempt = clear || entry.getKey().getSource() == SoundSource.MASTER;
            // The lambda may run later on the sound engine's thread, so exempt and f are captured
            // as locals.
            entry.getValue().execute(channel -> {
                int id = ((ChannelAccessor) channel).createsubmarine$source();
                if (exempt) {
                    if (filter > 0) AL10.alSourcei(id, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
                } else if (f > 0) {
                    AL10.alSourcei(id, EXTEfx.AL_DIRECT_FILTER, f);
                }
            });
        }
    }

    // Sources demarrees pendant que l'effet est engage : filtrees des leur demarrage.

    public static void onSoundStart(PlaySoundSourceEvent event) {
        muffleOnStart(event);
    }

    public static void onStreamStart(PlayStreamingSourceEvent event) {
        muffleOnStart(event);
    }

    private static void muffleOnStart(SoundEvent.SoundSourceEvent event) {
        // A filter of 0 or below means it was never created or is unavailable, so there is nothing
        // to attach.
        if (!engaged || filter <= 0 || event.getSound().getSource() == SoundSource.MASTER) return;
        int id = ((ChannelAccessor) event.getChannel()).createsubmarine$source();
        AL10.alSourcei(id, EXTEfx.AL_DIRECT_FILTER, filter);
    }

    private static int lowpass() {
        if (filter != -1) return filter;
        try {
            int created = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(created, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                // Because unsupported is never reset, apply returns early for the rest of the
                // session.
                unsupported = true;
                filter = 0;
            } else {
                filter = created;
            }
        } catch (Throwable t) {
            // Bindings EFX absents ou contexte sans EFX : on ne crashe jamais le client.
            CreateSubmarine.LOGGER.warn("OpenAL low-pass filter unavailable, pressure muffling disabled", t);
            unsupported = true;
            filter = 0;
        }
        return filter;
    }
}
