/*
 * Produces numeric primary keys, returned as strings, for MyBatis-Flex inserts. Each key packs
 * four parts into decimal digits: milliseconds since a fixed epoch, a per-millisecond sequence, a
 * worker number and a random suffix. The synchronized nextId keeps lastTimeMillis and clockSeq
 * consistent across threads on one instance.
 */
package com.callevex.web.config.mybatisflex.id;

import com.mybatisflex.core.keygen.IKeyGenerator;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 自定义ID生成器,主键返回String类型<br/>
 * 算法：时间差 * 1000000 + 时钟序列 * 10000 + 机器号 * 100 + 两位随机数<br/>
 */
public class FlexStrIDKeyGenerator implements IKeyGenerator {
    /**
     * 自定义起始时间戳
     */
    private static final long INITIAL_TIMESTAMP = 1680411660000L;
    /**
     * Caps the sequence at two decimal digits, so that it fits between the millions and the
     * hundreds.
     */
    private static final long MAX_CLOCK_SEQ = 99L;
    private long lastTimeMillis = 0;
    private long clockSeq = 0;
    /**
     * Occupies the hundreds and thousands digits. Any value of 100 or more carries into the
     * sequence digits.
     */
    private long workId = 1;

    public FlexStrIDKeyGenerator() {
    }

    public FlexStrIDKeyGenerator(long workId) {
        this.workId = workId;
    }

    @Override
    public Object generate(Object entity, String keyColumn) {
        return String.valueOf(nextId());
    }

    /**
     * 时间差 * 1000000 + 时钟序列 * 10000 + 机器号 * 100 + 两位随机数
     *
     * @return ID生成
     */
    private synchronized long nextId() {
        long currentTimeMillis = System.currentTimeMillis();
        //同一毫秒内
        if (currentTimeMillis == lastTimeMillis) {
            clockSeq++;
            // The 101st key in one millisecond resets the sequence and moves the timestamp forward
            // by one. The next real tick can then land on that same borrowed millisecond and
            // continue counting from there.
            if (clockSeq > MAX_CLOCK_SEQ) {
                // 时钟序列已溢出，借用下一个毫秒
                clockSeq = 0;
                currentTimeMillis = currentTimeMillis + 1;
            }
        }
        // 当前时间小于最后一次生成时间，时钟回拨，沿用最后一次生成时间
        else if (currentTimeMillis < lastTimeMillis) {
            // When the clock goes backwards, keys keep using the last timestamp issued, so their
            // time part never decreases.
            currentTimeMillis = lastTimeMillis;
            clockSeq++;
            if (clockSeq > MAX_CLOCK_SEQ) {
                // 时钟序列已溢出，借用下一个毫秒
                clockSeq = 0;
                currentTimeMillis = currentTimeMillis + 1;
            }
        } else {
            clockSeq = 0;
        }
        // 更新最后生成时间
        lastTimeMillis = currentTimeMillis;
        long diffTimeMillis = currentTimeMillis - INITIAL_TIMESTAMP;
        // Worked example: diff 5, sequence 3, worker 1 and random 42 give 5,000,000 + 30,000 + 100
        // + 42 = 5,030,142.
        return (diffTimeMillis * 1000000) + (clockSeq * 10000) + (this.workId * 100) + getRandomInt();
    }

    private int getRandomInt() {
        return ThreadLocalRandom.current().nextInt(100);
    }

}
