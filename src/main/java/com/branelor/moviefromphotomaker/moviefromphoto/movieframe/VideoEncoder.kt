/*
 * Builds an MP4 from frames pushed one at a time. The constructor sets up an H.264 encoder and a
 * muxer and loads the soundtrack into memory as AAC samples, copied or transcoded. Each
 * encodeFrame converts the frame to YUV, queues it with a timestamp taken from the frame count and
 * FPS, and drains finished output into the muxer. The muxer starts when the codec first reports
 * its output format, adding the video track and then the audio track if one was read. finish must
 * be called once after the last frame: it ends the stream, writes the stored audio up to the
 * video's length and closes the file.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.movieframe

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Encodes RGBA frames (as glReadPixels gives them, bottom row first) to H.264 through the codec's
 * input buffers and muxes them into an MP4 file, with the soundtrack at audioPath as an AAC track
 * cut to the video's length. AAC sources are copied, other formats are transcoded to AAC.
 */
class VideoEncoder(private val width: Int, private val height: Int, bitRate: Int, val file: File,
                   audioPath: String?, maxDurationUs: Long) {
    /**
     * The codec, muxer and info are shared by encodeFrame, drain and finish; info is overwritten
     * by every output dequeue.
     */
    private val codec = MediaCodec.createEncoderByType(MIME_VIDEO)
    private val muxer = MediaMuxer(file.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private val info = MediaCodec.BufferInfo()
    /**
     * One 4:2:0 frame: a full-size Y plane plus quarter-size U and V, 1.5 bytes per pixel, e.g.
     * 1382400 bytes for 1280 x 720.
     */
    private val yuv = ByteArray(width * height * 3 / 2)
    private val planar: Boolean
    private var videoTrack = -1
    private var audioTrack = -1
    private var muxerStarted = false
    /**
     * Counts the frames queued, which sets each timestamp and the final duration.
     */
    private var frames = 0L

    private var audioFormat: MediaFormat? = null
    /**
     * Audio read in the constructor is held until finish, because the muxer accepts samples only
     * after it starts; audioFormat stays null when there is no usable soundtrack.
     */
    private val audioSamples = ArrayList<Pair<ByteArray, MediaCodec.BufferInfo>>()

    init {
        val format = MediaFormat.createVideoFormat(MIME_VIDEO, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, ListConstants.FPS)
        // Asks for a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The codec reports the layout it expects; flexible input is taken as semi-planar.
        @Suppress("DEPRECATION")
        planar = codec.inputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT) ==
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
        // readAudio runs before any encodeFrame, so audioFormat is settled by the time drain adds
        // the tracks.
        codec.start()
        if (audioPath != null) readAudio(audioPath, maxDurationUs)
    }

    fun encodeFrame(rgba: ByteArray) {
        rgbaToYuv(rgba)
        val index = dequeueInput()
        val buffer = codec.getInputBuffer(index)!!
        buffer.clear()
        // A device's buffer holds a whole frame; Robolectric's stand-in codec has 512 bytes.
        val size = Math.min(buffer.remaining(), yuv.size)
        buffer.put(yuv, 0, size)
        // Timestamps are frames / FPS in microseconds, e.g. frame 50 at 25 fps is at 2000000.
        codec.queueInputBuffer(index, 0, size, frames * 1000000L / ListConstants.FPS, 0)
        frames++
        drain(false)
    }

    /**
     * Ends the stream, adds the soundtrack up to the last frame's time and closes the file.
     */
    fun finish() {
        val durationUs = frames * 1000000L / ListConstants.FPS
        // An empty buffer carrying the end-of-stream flag makes the codec flush; drain(true) then
        // waits until that flag comes out.
        codec.queueInputBuffer(dequeueInput(), 0, 0, durationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        drain(true)
        codec.stop()
        codec.release()
        // Audio is written after all video, and only samples starting before the last frame's
        // time, e.g. under 11000000 µs for 275 frames at 25 fps. If no output format was ever
        // reported, the muxer never started and only release runs.
        if (muxerStarted) {
            for ((bytes, sampleInfo) in audioSamples) {
                if (sampleInfo.presentationTimeUs < durationUs)
                    muxer.writeSampleData(audioTrack, ByteBuffer.wrap(bytes), sampleInfo)
            }
            muxer.stop()
        }
        muxer.release()
        Verbose.Logd("TAG1", "video $file frames $frames")
    }

    /**
     * Output is drained while waiting, because the codec may free an input buffer only after its
     * output has been taken.
     */
    private fun dequeueInput(): Int {
        var index = codec.dequeueInputBuffer(TIMEOUT_US)
        while (index < 0) {
            drain(false)
            index = codec.dequeueInputBuffer(TIMEOUT_US)
        }
        return index
    }

    /**
     * Without endOfStream it polls without waiting and returns when the codec has nothing. With
     * it, polling goes on until the end-of-stream buffer comes out.
     */
    private fun drain(endOfStream: Boolean) {
        while (true) {
            val index = codec.dequeueOutputBuffer(info, if (endOfStream) TIMEOUT_US else 0)
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Both tracks must exist before the muxer starts; the audio track follows the video.
                videoTrack = muxer.addTrack(codec.outputFormat)
                audioFormat?.let { audioTrack = muxer.addTrack(it) }
                muxer.start()
                muxerStarted = true
            } else if (index >= 0) {
                // Codec config data is not written as a sample; the muxer gets it from the output
                // format given to addTrack.
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                // Output that arrives before the muxer starts is dropped.
                if (info.size > 0 && muxerStarted) muxer.writeSampleData(videoTrack, codec.getOutputBuffer(index)!!, info)
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && !endOfStream) {
                return
            }
        }
    }

    /**
     * BT.601 conversion to I420 (planar) or NV12 (semi-planar), turning the rows upright.
     */
    private fun rgbaToYuv(rgba: ByteArray) {
        val frameSize = width * height
        for (j in 0 until height) {
            // j counts output rows from the top and reads RGBA rows from the bottom; with height
            // 720, output row 0 comes from RGBA row 719.
            val row = (height - 1 - j) * width * 4
            for (i in 0 until width) {
                val p = row + i * 4
                val r = rgba[p].toInt() and 255
                val g = rgba[p + 1].toInt() and 255
                val b = rgba[p + 2].toInt() and 255
                // Integer limited-range formulas: white (255, 255, 255) gives Y 235 with U and V
                // 128, and black gives Y 16.
                yuv[j * width + i] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte()
                // Chroma is taken from the top left pixel of each 2x2 block, not averaged. c is
                // that block's index, e.g. width 4, j 2 and i 2 give c 3.
                if (j % 2 == 0 && i % 2 == 0) {
                    val u = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte()
                    val v = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte()
                    val c = (j / 2) * (width / 2) + i / 2
                    // I420 stores all U values and then all V values after the Y plane; NV12
                    // interleaves U and V in pairs.
                    if (planar) {
                        yuv[frameSize + c] = u
                        yuv[frameSize + frameSize / 4 + c] = v
                    } else {
                        yuv[frameSize + 2 * c] = u
                        yuv[frameSize + 2 * c + 1] = v
                    }
                }
            }
        }
    }

    /**
     * Takes only the first audio track. If the file cannot be opened, there is no soundtrack and
     * no audio track is added.
     */
    private fun readAudio(path: String, maxDurationUs: Long) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
        } catch (e: IOException) {
            e.printStackTrace()
            extractor.release()
            return
        }
        for (t in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(t)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
            if (!mime.startsWith("audio/")) continue
            extractor.selectTrack(t)
            if (mime == MIME_AAC) {
                audioFormat = format
                // Each compressed sample is read whole into this 256 KiB buffer.
                val buffer = ByteBuffer.allocate(256 * 1024)
                while (true) {
                    buffer.clear()
                    val size = extractor.readSampleData(buffer, 0)
                    // Stops at the end of the track or at the first sample at or after
                    // maxDurationUs, so a soundtrack longer than the video is not held whole.
                    if (size < 0 || extractor.sampleTime >= maxDurationUs) break
                    val sampleInfo = MediaCodec.BufferInfo()
                    sampleInfo.set(0, size, extractor.sampleTime, extractor.sampleFlags)
                    buffer.position(0)
                    // The bytes are copied out because the buffer is reused for the next sample.
                    audioSamples.add(Pair(ByteArray(size).also { buffer.get(it, 0, size) }, sampleInfo))
                    extractor.advance()
                }
            } else {
                transcodeToAac(extractor, format, maxDurationUs)
            }
            break
        }
        extractor.release()
    }

    /**
     * Decodes the selected track to PCM and encodes that to AAC, keeping the AAC samples in memory.
     */
    private fun transcodeToAac(extractor: MediaExtractor, format: MediaFormat, maxDurationUs: Long) {
        // The decoder and the AAC encoder keep the source's sample rate and channel count, and the
        // encoder is set to 128 kbit/s AAC LC.
        val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        decoder.configure(format, null, null, 0)
        decoder.start()
        val aac = MediaFormat.createAudioFormat(MIME_AAC, sampleRate, channels)
        aac.setInteger(MediaFormat.KEY_BIT_RATE, 128000)
        aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        val encoder = MediaCodec.createEncoderByType(MIME_AAC)
        encoder.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()

        val decodedInfo = MediaCodec.BufferInfo()
        val encodedInfo = MediaCodec.BufferInfo()
        var inputDone = false
        var pcm: ByteBuffer? = null  // decoded bytes not yet handed to the encoder
        var pcmIndex = -1
        var pcmTimeUs = 0L
        var pcmLast = false
        var encoderDone = false
        // Each pass feeds the decoder one sample, holds at most one decoded buffer, hands part of
        // it to the encoder and empties the encoder's output, until the encoder emits end of
        // stream.
        while (!encoderDone) {
            if (!inputDone) {
                val i = decoder.dequeueInputBuffer(TIMEOUT_US)
                if (i >= 0) {
                    val size = extractor.readSampleData(decoder.getInputBuffer(i)!!.apply { clear() }, 0)
                    if (size < 0 || extractor.sampleTime >= maxDurationUs) {
                        // End of stream comes at the track's end or at the duration cut; the
                        // decoder then flags its last output, and that flag is passed on to the
                        // encoder.
                        decoder.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        decoder.queueInputBuffer(i, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            if (pcm == null && !pcmLast) {
                pcmIndex = decoder.dequeueOutputBuffer(decodedInfo, TIMEOUT_US)
                if (pcmIndex >= 0) {
                    pcm = decoder.getOutputBuffer(pcmIndex)!!
                    pcmTimeUs = decodedInfo.presentationTimeUs
                    pcmLast = decodedInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }
            if (pcm != null) {
                // A decoded buffer may be larger than an encoder input buffer, so it goes in parts.
                val j = encoder.dequeueInputBuffer(TIMEOUT_US)
                if (j >= 0) {
                    val dst = encoder.getInputBuffer(j)!!
                    dst.clear()
                    val size = Math.min(dst.remaining(), pcm.remaining())
                    val part = pcm.duplicate()
                    part.limit(pcm.position() + size)
                    dst.put(part)
                    pcm.position(pcm.position() + size)
                    // The end-of-stream flag goes only with the last part of the last decoded
                    // buffer; an empty final buffer still sends it, with size 0.
                    val rest = pcm.hasRemaining()
                    encoder.queueInputBuffer(j, 0, size, pcmTimeUs,
                        if (!rest && pcmLast) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    // Time advances by the bytes handed over, read as 16-bit PCM: 4096 bytes of
                    // 44100 Hz stereo add 4096 * 1000000 / 176400 = 23219 µs.
                    pcmTimeUs += size * 1000000L / (sampleRate * channels * 2)
                    // The decoder buffer is returned only once it is fully copied, because pcm
                    // reads from it.
                    if (!rest) {
                        decoder.releaseOutputBuffer(pcmIndex, false)
                        pcm = null
                    }
                }
            }
            while (true) {
                val k = encoder.dequeueOutputBuffer(encodedInfo, 0)
                if (k == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's output format carries the config data the muxer needs, and it
                    // replaces any earlier value.
                    audioFormat = encoder.outputFormat
                } else if (k >= 0) {
                    if (encodedInfo.size > 0 && encodedInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                        val bytes = ByteArray(encodedInfo.size)
                        val out = encoder.getOutputBuffer(k)!!
                        out.position(encodedInfo.offset)
                        out.get(bytes)
                        val sampleInfo = MediaCodec.BufferInfo()
                        // Samples are stored over a copied array with offset 0 and marked as key
                        // frames; config buffers are left out.
                        sampleInfo.set(0, bytes.size, encodedInfo.presentationTimeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME)
                        audioSamples.add(Pair(bytes, sampleInfo))
                    }
                    encoder.releaseOutputBuffer(k, false)
                    if (encodedInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) encoderDone = true
                } else if (k != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) break
            }
        }
        // Both codecs are released once the encoder has emitted end of stream.
        decoder.stop()
        decoder.release()
        encoder.stop()
        encoder.release()
    }

    companion object {
        private const val MIME_VIDEO = "video/avc"
        /**
         * Also compared with the source track's mime, to choose copying over transcoding.
         */
        private const val MIME_AAC = "audio/mp4a-latm"
        private const val TIMEOUT_US = 10000L
    }
}
