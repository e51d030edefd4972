/*
 * Keeps four client sound volumes in static fields and mirrors them to a pretty-printed JSON file
 * in the loader's config directory. load copies the file's values into the fields, creating the
 * file from the current values when it is absent, and save writes the fields back through
 * ConfigData. Any I/O or parse error is printed and the fields keep their previous values.
 */
package com.evnobex.createarms.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.neoforged.fml.loading.FMLPaths;

/**
 * クライアント専用設定の簡易マネージャー（ロード・セーブ機能ヲMOD独自ニ実装シマス）
 */
public class CreateArmsClientConfig {
    // RWRボリューム (0.0 ～ 1.0)
    public static float rwrVolume = 1.0f;

    // ミサイル (0.0 ～ 1.0)
    public static float launchVolume = 1.0f;

    // 爆弾 (0.0 ～ 1.0)
    public static float bombVolume = 1.0f;

    // 機関砲 (0.0 ～ 1.0)
    public static float gunVolume = 1.0f;

    /**
     * The path is resolved once, when the class is first loaded.
     */
    private static final File CONFIG_FILE = new File(FMLPaths.CONFIGDIR.get().toFile(), "createarms-client.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static class ConfigData {
        public float rwrVolume = 1.0f;
        public float launchVolume = 1.0f;
        public float bombVolume = 1.0f;
        public float gunVolume = 1.0f;
    }

    public static void load() {
        if (!CONFIG_FILE.exists()) {
            save(); // 存在ナイ場合は作成シマス
            return;
        }
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            ConfigData data = GSON.fromJson(reader, ConfigData.class);
            // Gson returns null for an empty file; the current values then stay, and values read
            // are copied without clamping.
            if (data != null) {
                rwrVolume = data.rwrVolume;
                launchVolume = data.launchVolume;
                bombVolume = data.bombVolume;
                gunVolume = data.gunVolume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        // FileWriter creates the file or overwrites its whole content.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            ConfigData data = new ConfigData();
            data.rwrVolume = rwrVolume;
            data.launchVolume = launchVolume;
            data.bombVolume = bombVolume;
            data.gunVolume = gunVolume;
            GSON.toJson(data, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
