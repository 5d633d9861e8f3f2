/*
 * Stand-in for libvosk (no Vosk model can be had here, and com.alphacephei:vosk ships no Linux Arm
 * native). It has the vosk_* functions that the mod's LibVosk binds.
 *
 * Its model is a folder of reference recordings, one 16-bit mono WAV per phrase, named after the
 * phrase with '_' for each space; a folder with none fails to load (NULL). The recogniser splits the
 * incoming PCM into utterances by energy (an utterance ends after 300 ms of silence) and answers each
 * with the phrase whose reference has the nearest energy envelope, as Vosk's JSON.
 */
#include <dirent.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define POINTS 32          /* envelopes are compared at this many points */
#define THRESHOLD 400.0    /* RMS of a 10 ms frame above which it is voiced */
#define END_FRAMES 30      /* 300 ms of silence ends an utterance */
#define MIN_FRAMES 5       /* shorter sounds are not utterances */

typedef struct { float *values; int length, capacity; } Envelope;
typedef struct { char *text; Envelope envelope; } Reference;
typedef struct { Reference *references; int count; } VoskModel;
typedef struct { int loaded; } VoskSpkModel;
typedef struct {
    VoskModel *model;
    int frame_length, frame_filled, silent_frames;
    double frame_energy;
    Envelope utterance;
    char result[1024], partial[1024];
} VoskRecognizer;

static void envelope_add(Envelope *e, float value) {
    if (e->length == e->capacity) {
        e->capacity = e->capacity ? e->capacity * 2 : 256;
        e->values = realloc(e->values, sizeof(float) * e->capacity);
    }
    e->values[e->length++] = value;
}

/* The envelope at POINTS even steps, scaled to a peak of 1. */
static void resample(const float *values, int length, float *out) {
    float peak = 1e-6f;
    for (int i = 0; i < POINTS; i++) {
        float at = (float)i * (length - 1) / (POINTS - 1);
        int low = (int)at, high = low + 1 < length ? low + 1 : low;
        out[i] = values[low] + (values[high] - values[low]) * (at - low);
        if (out[i] > peak) peak = out[i];
    }
    for (int i = 0; i < POINTS; i++) out[i] /= peak;
}

static double distance(const Envelope *a, const float *b, int b_length) {
    float x[POINTS], y[POINTS];
    double sum = 0, ratio = log((double)a->length / b_length);
    resample(a->values, a->length, x);
    resample(b, b_length, y);
    for (int i = 0; i < POINTS; i++) sum += (x[i] - y[i]) * (x[i] - y[i]);
    return sum / POINTS + ratio * ratio;
}

static const char *nearest(const VoskModel *model, const float *values, int length) {
    const char *best = "";
    double best_distance = INFINITY;
    for (int i = 0; i < model->count; i++) {
        double d = distance(&model->references[i].envelope, values, length);
        if (d < best_distance) { best_distance = d; best = model->references[i].text; }
    }
    return best;
}

static void json(char *out, size_t size, const char *key, const char *text) {
    size_t at = (size_t)snprintf(out, size, "{\n  \"%s\" : \"", key);
    for (; *text && at + 4 < size; text++) {
        if (*text == '"' || *text == '\\') out[at++] = '\\';
        out[at++] = *text;
    }
    snprintf(out + at, size - at, "\"\n}");
}

/* Reads a 16-bit mono WAV into frame energies, trimmed of silence at both ends. */
static int load_reference(const char *path, Envelope *envelope) {
    FILE *file = fopen(path, "rb");
    unsigned char header[12], chunk[8];
    int rate = 0, bits = 0, channels = 0, ok = 0;
    if (!file) return 0;
    if (fread(header, 1, 12, file) == 12 && !memcmp(header, "RIFF", 4) && !memcmp(header + 8, "WAVE", 4)) {
        while (fread(chunk, 1, 8, file) == 8) {
            long size = chunk[4] | chunk[5] << 8 | chunk[6] << 16 | (long)chunk[7] << 24;
            if (!memcmp(chunk, "fmt ", 4)) {
                unsigned char fmt[16];
                if (fread(fmt, 1, 16, file) != 16) break;
                channels = fmt[2] | fmt[3] << 8;
                rate = fmt[4] | fmt[5] << 8 | fmt[6] << 16 | fmt[7] << 24;
                bits = fmt[14] | fmt[15] << 8;
                fseek(file, size - 16 + (size & 1), SEEK_CUR);
            } else if (!memcmp(chunk, "data", 4) && rate >= 100 && bits == 16 && channels == 1) {
                int frame = rate / 100, filled = 0, first = -1, last = -1;
                double energy = 0;
                unsigned char sample[2];
                for (long i = 0; i < size / 2 && fread(sample, 1, 2, file) == 2; i++) {
                    double value = (short)(sample[0] | sample[1] << 8);
                    energy += value * value;
                    if (++filled == frame) {
                        float rms = (float)sqrt(energy / frame);
                        if (rms > THRESHOLD) { if (first < 0) first = envelope->length; last = envelope->length; }
                        envelope_add(envelope, rms);
                        filled = 0;
                        energy = 0;
                    }
                }
                if (first >= 0 && last - first + 1 >= MIN_FRAMES) {
                    memmove(envelope->values, envelope->values + first, sizeof(float) * (last - first + 1));
                    envelope->length = last - first + 1;
                    ok = 1;
                }
                break;
            } else {
                fseek(file, size + (size & 1), SEEK_CUR);
            }
        }
    }
    fclose(file);
    return ok;
}

void vosk_model_free(VoskModel *model) {
    if (!model) return;
    for (int i = 0; i < model->count; i++) {
        free(model->references[i].text);
        free(model->references[i].envelope.values);
    }
    free(model->references);
    free(model);
}

VoskModel *vosk_model_new(const char *path) {
    DIR *dir = opendir(path);
    struct dirent *entry;
    VoskModel *model;
    if (!dir) return NULL;
    model = calloc(1, sizeof(VoskModel));
    while ((entry = readdir(dir))) {
        size_t length = strlen(entry->d_name);
        char file[4096];
        Reference reference = {0};
        if (length < 5 || strcasecmp(entry->d_name + length - 4, ".wav")) continue;
        snprintf(file, sizeof file, "%s/%s", path, entry->d_name);
        if (!load_reference(file, &reference.envelope)) { free(reference.envelope.values); continue; }
        reference.text = strndup(entry->d_name, length - 4);
        for (char *c = reference.text; *c; c++) if (*c == '_') *c = ' ';
        model->references = realloc(model->references, sizeof(Reference) * (model->count + 1));
        model->references[model->count++] = reference;
    }
    closedir(dir);
    if (model->count == 0) { vosk_model_free(model); return NULL; }
    return model;
}

VoskSpkModel *vosk_spk_model_new(const char *path) {
    DIR *dir = opendir(path);
    if (!dir) return NULL;
    closedir(dir);
    return calloc(1, sizeof(VoskSpkModel));
}

void vosk_spk_model_free(VoskSpkModel *model) { free(model); }

void vosk_recognizer_reset(VoskRecognizer *recognizer) {
    recognizer->frame_filled = recognizer->silent_frames = 0;
    recognizer->frame_energy = 0;
    recognizer->utterance.length = 0;
    json(recognizer->result, sizeof recognizer->result, "text", "");
    json(recognizer->partial, sizeof recognizer->partial, "partial", "");
}

VoskRecognizer *vosk_recognizer_new(VoskModel *model, float sample_rate) {
    VoskRecognizer *recognizer;
    if (!model || sample_rate < 100) return NULL;
    recognizer = calloc(1, sizeof(VoskRecognizer));
    recognizer->model = model;
    recognizer->frame_length = (int)sample_rate / 100;
    vosk_recognizer_reset(recognizer);
    return recognizer;
}

void vosk_recognizer_free(VoskRecognizer *recognizer) {
    if (!recognizer) return;
    free(recognizer->utterance.values);
    free(recognizer);
}

/* Returns 1 when an utterance ended in this audio; its phrase is then the result. */
int vosk_recognizer_accept_waveform(VoskRecognizer *recognizer, const char *data, int length) {
    Envelope *utterance = &recognizer->utterance;
    int ended = 0;
    for (int i = 0; i + 1 < length; i += 2) {
        double value = (short)((unsigned char)data[i] | (unsigned char)data[i + 1] << 8);
        float rms;
        recognizer->frame_energy += value * value;
        if (++recognizer->frame_filled < recognizer->frame_length) continue;
        rms = (float)sqrt(recognizer->frame_energy / recognizer->frame_length);
        recognizer->frame_filled = 0;
        recognizer->frame_energy = 0;
        if (rms > THRESHOLD) recognizer->silent_frames = 0;
        else if (utterance->length == 0) continue;
        else recognizer->silent_frames++;
        envelope_add(utterance, rms);
        if (recognizer->silent_frames < END_FRAMES) {
            if (utterance->length - recognizer->silent_frames >= MIN_FRAMES)
                json(recognizer->partial, sizeof recognizer->partial, "partial",
                     nearest(recognizer->model, utterance->values, utterance->length - recognizer->silent_frames));
            continue;
        }
        utterance->length -= recognizer->silent_frames;
        if (utterance->length >= MIN_FRAMES) {
            json(recognizer->result, sizeof recognizer->result, "text",
                 nearest(recognizer->model, utterance->values, utterance->length));
            ended = 1;
        }
        utterance->length = 0;
        recognizer->silent_frames = 0;
        json(recognizer->partial, sizeof recognizer->partial, "partial", "");
    }
    return ended;
}

const char *vosk_recognizer_result(VoskRecognizer *recognizer) { return recognizer->result; }

const char *vosk_recognizer_partial_result(VoskRecognizer *recognizer) { return recognizer->partial; }
